/*
 * View click handler that passes the OK button's click, with its view, to the settings activity's
 * pressOK method.
 */
package com.norterix.zontik;

import android.view.View;

final class SettingsOkListener implements View.OnClickListener {

	final SettingsActivity_ activity; 
	
	SettingsOkListener(SettingsActivity_ settingsActivity){
		this.activity = settingsActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.pressOK(v);
	}
	
}
