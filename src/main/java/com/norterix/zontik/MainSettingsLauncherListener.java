/*
 * Dialog button handler that launches the system Settings screen through the main activity, which
 * receives any result under request code 0.
 */
package com.norterix.zontik;

import android.content.DialogInterface;
import android.content.Intent;

final class MainSettingsLauncherListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	MainSettingsLauncherListener(MainActivity mainActivity){
		this.activity = mainActivity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        // Starting for a result ties the Settings screen's return to the activity's result
        // callback rather than a plain start.
        activity.startActivityForResult(intent, 0);
    }

}
