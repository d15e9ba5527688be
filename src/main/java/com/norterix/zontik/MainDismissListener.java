/*
 * Dialog button handler that cancels the clicked dialog; cancel() runs the dialog's cancel
 * listener, if one is set, and then dismisses it.
 */
package com.norterix.zontik;

import android.content.DialogInterface;

final class MainDismissListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	MainDismissListener(MainActivity mainActivity){
		this.activity = mainActivity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
