/*
 * Dialog button handler that opens the system Settings screen from the main activity, started for
 * a result with request code 0 whatever button was pressed.
 */
package com.norterix.zontik;

import android.content.DialogInterface;
import android.content.Intent;

final class MainOpenSettingsListener implements DialogInterface.OnClickListener {

	final MainActivity activity; 
	
	MainOpenSettingsListener(MainActivity mainActivity){
		this.activity = mainActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
    	activity.startActivityForResult(intent, 0);
	}
	
}
