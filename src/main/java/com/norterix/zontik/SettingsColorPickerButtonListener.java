package com.norterix.zontik;

import android.view.View;

/**
 * A click on the color button opens the color picker.
 */
final class SettingsColorPickerButtonListener implements View.OnClickListener {

	final SettingsActivity_ activity; 
	
	SettingsColorPickerButtonListener(SettingsActivity_ settingsActivity){
		this.activity = settingsActivity;
	}
	
	@Override
	public void onClick(View view) {
		activity.openColorPicker();
	}

}
