package com.norterix.zontik;

import android.view.View;

/**
 * Save button click starts the start-time picker dialog.
 */
final class SettingsSaveListener implements View.OnClickListener {

	final SettingsActivity_ activity; 
	
	SettingsSaveListener(SettingsActivity_ settingsActivity){
		this.activity = settingsActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showStartTimeDialog();
	}
	
}
