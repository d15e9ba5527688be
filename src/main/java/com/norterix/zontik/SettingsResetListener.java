package com.norterix.zontik;

import android.view.View;

/**
 * This click opens the color picker rather than resetting any values.
 */
final class SettingsResetListener implements View.OnClickListener {

	final SettingsActivity_ activity; 
	
	SettingsResetListener(SettingsActivity_ settingsActivity){
		this.activity = settingsActivity;
	}
	
	@Override
	public void onClick(View view) {
		activity.openColorPicker();
	}

}
