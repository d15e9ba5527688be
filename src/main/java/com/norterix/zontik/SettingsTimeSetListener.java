/*
 * Handles each time the picker reports: the first accepted pick becomes the update start, the
 * second the end, after which both are saved and the settings screen closes.
 */
package com.norterix.zontik;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class SettingsTimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final SettingsActivity activity;
	
	SettingsTimeSetListener(SettingsActivity settingsActivity){
		this.activity = settingsActivity;
	}
	
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // ignore the picked time if the picker was cancelled
        if(!activity.pickerCancelled){
            // pickerState counts accepted picks; from 0, the first pick makes it 1 and shows
            // dialog 3, the second makes it 2 and saves, any later value does nothing.
            activity.pickerState++;
            if(activity.pickerState == 1){
            	activity.startHour = hourOfDay;
            	activity.startMinute = minute;
                activity.showDialog(3);
            }else if(activity.pickerState == 2){
            	activity.endHour = hourOfDay;
            	activity.endMinute = minute;
        	    SettingsActivity.saveUpdateTime(activity);
        	    activity.finish();
            }
        }
    }

}
