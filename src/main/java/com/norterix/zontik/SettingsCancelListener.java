package com.norterix.zontik;

import android.content.DialogInterface;

/**
 * Sets pickerCancelled so that onTimeSet ignores the time the picker reports on cancel.
 */
final class SettingsCancelListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;
	
	SettingsCancelListener(SettingsActivity settingsActivity){
		this.activity = settingsActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.pickerCancelled = true;
		dialog.cancel();
	}

}
