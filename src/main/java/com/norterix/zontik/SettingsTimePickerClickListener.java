package com.norterix.zontik;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;

/**
 * Positive button of the time picker: clears pickerCancelled so that onTimeSet accepts the picked
 * time.
 */
final class SettingsTimePickerClickListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;
	final TimePickerDialog dialog;
	
	SettingsTimePickerClickListener (SettingsActivity settingsActivity, TimePickerDialog timePickerDialog){
		this.activity = settingsActivity;
		this.dialog = timePickerDialog;
	}
	
    @Override
    public void onClick (DialogInterface clickedDialog, int which) {
    	activity.pickerCancelled = false;
        // forward the click to the picker dialog on API levels below 17
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dialog.onClick(clickedDialog, which);
        }
    }
    
}
