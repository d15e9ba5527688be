/*
 * Receives the color chosen in the picker, shows it as the color button's text color and saves it
 * under the city color preference key.
 */
package com.norterix.zontik;

final class SettingsColorPickedListener implements yuku.ambilwarna.h {

	final SettingsActivity activity;
	
	SettingsColorPickedListener(SettingsActivity settingsActivity){
		this.activity = settingsActivity;
	}
	
	@Override
	public void a(int color) {
		// A color equal to the current one leaves the provider's refresh flag untouched.
		if(color != activity.cityColor){
			ZontikUpdateService.cityColorChangedFlag = true;
		}
		activity.colorPickerButton.setTextColor(color);
	    activity.prefs.edit().putInt(activity.cityColorKey, color).commit();
	}

}
