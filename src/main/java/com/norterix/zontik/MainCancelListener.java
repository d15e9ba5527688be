/*
 * Dialog button handler that cancels the dialog whose button was clicked, whatever button index it
 * reports.
 */
package com.norterix.zontik;

import android.content.DialogInterface;

final class MainCancelListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	MainCancelListener(MainActivity mainActivity){
		this.activity = mainActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
