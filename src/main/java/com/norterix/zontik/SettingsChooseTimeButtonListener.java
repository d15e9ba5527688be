package com.norterix.zontik;

import android.view.View;

/**
 * A click on the time button opens the start-time picker dialog.
 */
final class SettingsChooseTimeButtonListener implements View.OnClickListener {

	final SettingsActivity_ activity; 
	
	SettingsChooseTimeButtonListener(SettingsActivity_ settingsActivity){
		this.activity = settingsActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showStartTimeDialog();
	}
	
}
