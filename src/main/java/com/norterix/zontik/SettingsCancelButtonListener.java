/*
 * View click handler that hands the cancel button's click, with its view, to the settings
 * activity's pressCancel method.
 */
package com.norterix.zontik;

import android.view.View;

final class SettingsCancelButtonListener implements View.OnClickListener {

	final SettingsActivity_ activity; 
	
	SettingsCancelButtonListener(SettingsActivity_ settingsActivity){
		this.activity = settingsActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.pressCancel(v);
	}
	
}
