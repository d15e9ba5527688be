/*
 * Backs the settings screen. A subclass first fills the key, text and view fields, and then
 * loadSettings copies stored preferences into the views and into in-memory copies. pressOK writes
 * the forecast, 3G, sound and city-display choices back and raises update-service flags when
 * forecast or city display changed. The update time range is saved separately through
 * saveUpdateTime, driven by the time-picker listeners that share startHour, endHour, pickerState
 * and pickerCancelled with this class. Time dialogs come from onCreateDialog, with id 2 for the
 * start time and 3 for the end time.
 */
package com.norterix.zontik;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingsActivity extends TrackerActivity {

	// UI stuff
	protected ScrollView mainScrollView;
	protected RadioGroup forecastRadioGroup;
	protected CheckBox use3gCheckBox;
	protected CheckBox soundCheckBox;
	protected CheckBox cityNameCheckBox;
	protected Button chooseTimeButton;
	protected Button colorPickerButton;
	// Resource stuff
	protected String forecastChoiceKey;
	protected String use3gKey;
	protected String soundEnabledKey;
	protected String cityDisplayKey;
	protected String cityColorKey;
	protected String updateStartHourKey;
	protected String updateStartMinuteKey;
	protected String updateEndHourKey;
	protected String updateEndMinuteKey;
	protected String roundTheClockText;
	protected String timeFromText;
	protected String timeToText;
	protected String timeButtonPrefix;
	protected String startDialogTitle;
	protected String endDialogTitle;
	// Default values
	protected Integer defaultColor;
	// in-memory variables
	private int forecastChoice;
	private boolean use3g;
	private boolean soundEnabled;
	private boolean cityNameEnabled;
	Integer startHour;
	Integer startMinute;
	Integer endHour;
	Integer endMinute;
	Integer cityColor;
	private TimePickerDialog.OnTimeSetListener timeSetListener;
	boolean pickerCancelled;
	int pickerState = 0;
	private String prefsName;
	SharedPreferences prefs;
	/**
	 * Snapshot of the range as HHMMHHMM taken at load, e.g. 7:05 to 22:30 gives "07052230";
	 * saveUpdateTime compares against it to tell whether the range changed.
	 */
	String savedTimeState = "";
	private Drawable background;
	
	
	/**
	 * Always returns 0.
	 */
	static int resetPickerState(SettingsActivity activity) {
		activity.pickerState = 0;
		return 0;
	}
	
	// stores the chosen update time range and refreshes the time button
	static void saveUpdateTime(SettingsActivity activity) {
		// Each value is committed in its own edit, so the four keys are written one after another.
		activity.prefs.edit().putInt(activity.updateStartHourKey, activity.startHour).commit();
		activity.prefs.edit().putInt(activity.updateStartMinuteKey, activity.startMinute).commit();
		activity.prefs.edit().putInt(activity.updateEndHourKey, activity.endHour).commit();
		activity.prefs.edit().putInt(activity.updateEndMinuteKey, activity.endMinute).commit();
		String timeState = padTwoDigits(activity.startHour) + padTwoDigits(activity.startMinute)
				+ padTwoDigits(activity.endHour) + padTwoDigits(activity.endMinute);
		// Compares against the range read at load, not the last save, so changing the range and
		// then setting it back raises no flag.
		if (!activity.savedTimeState.equals(timeState)) {
			ZontikUpdateService.timeChangedFlag = true;
		}
		// All four values at zero is the stored form of round-the-clock updates.
		if ((activity.startHour == 0) && (activity.startMinute == 0) && (activity.endHour == 0) && (activity.endMinute == 0))
			// round the clock
			activity.chooseTimeButton.setText(activity.timeButtonPrefix + ": " + activity.roundTheClockText);
		else
			// time specified
			activity.chooseTimeButton.setText(activity.timeButtonPrefix + ": " + activity.timeFromText + " " + padTwoDigits(activity.startHour) + ":" +
					padTwoDigits(activity.startMinute) + " " + activity.timeToText + " " + padTwoDigits(activity.endHour) + ":" +
					padTwoDigits(activity.endMinute));
	}
	
	public final void loadSettings() {
		// The layout may set no background, hence the null check before fading it to alpha 60.
		background = mainScrollView.getBackground();
		if (background != null) {
			background.setAlpha(60);
		}
		prefsName = getResources().getString(R.string.prefs_entry);
		prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		forecastRadioGroup = (RadioGroup) this.findViewById(R.id.settings_radio_group);
		// load app settings
		forecastChoice = prefs.getInt(forecastChoiceKey, 0);
		switch(forecastChoice) {
		case 0:
			forecastRadioGroup.check(R.id.radio_button_forecast_today);
			break;
		case 1:
			forecastRadioGroup.check(R.id.radio_button_forecast_tomorrow);
			break;
		}
		use3g = prefs.getBoolean(use3gKey, false);
		use3gCheckBox.setChecked(use3g);
		soundEnabled = prefs.getBoolean(soundEnabledKey, false);
		soundCheckBox.setChecked(soundEnabled);
		cityNameEnabled = prefs.getBoolean(cityDisplayKey, true);
		cityNameCheckBox.setChecked(cityNameEnabled);
		// city color
		cityColor = prefs.getInt(cityColorKey, defaultColor);
		colorPickerButton.setTextColor(cityColor);
		// time button
		startHour = prefs.getInt(updateStartHourKey, 0);
		startMinute = prefs.getInt(updateStartMinuteKey, 0);
		endHour = prefs.getInt(updateEndHourKey, 0);
		endMinute = prefs.getInt(updateEndMinuteKey, 0);
		savedTimeState = padTwoDigits(startHour) + padTwoDigits(startMinute) + padTwoDigits(endHour) + padTwoDigits(endMinute);
		// Same label rule as saveUpdateTime, using the values just read.
		if ((startHour == 0) && (startMinute == 0) && (endHour == 0) && (endMinute == 0))
			// round the clock
			chooseTimeButton.setText(timeButtonPrefix + ": " + roundTheClockText);
		else
			// time specified
			chooseTimeButton.setText(timeButtonPrefix + ": " + timeFromText + " " + padTwoDigits(startHour) + ":" +
					padTwoDigits(startMinute) + " " + timeToText + " " + padTwoDigits(endHour) + ":" +
					padTwoDigits(endMinute));
		pickerCancelled = false;
		// Created after the times are loaded, since onCreateDialog passes this listener with
		// startHour and startMinute to the picker.
		timeSetListener = new SettingsTimeSetListener(this);
		return;
	}
	
	public final void openColorPicker() {
		AmbilWarnaDialog picker = new AmbilWarnaDialog(this, cityColor, new SettingsColorPickedListener(this));
		picker.show();
		return;
	}
	
	public final void showStartTimeDialog() {
		// every pick starts clean, also after a Cancel on either dialog
		pickerCancelled = false;
		resetPickerState(this);
		// Activity.showDialog keeps the dialog it creates for each id, so onCreateDialog runs only
		// on the first show of id 2 and later shows reuse that dialog.
		showDialog(2);
		return;
	}
	
	public void pressOK(View view) {
		int radioButtonId = forecastRadioGroup.getCheckedRadioButtonId();
		View radioButton = forecastRadioGroup.findViewById(radioButtonId);
		// The stored value is the checked button's position in the group, so the layout order must
		// match 0 for today and 1 for tomorrow.
		int idx = forecastRadioGroup.indexOfChild(radioButton);
		if (idx != forecastChoice) {
			ZontikUpdateService_.forecastChangedFlag = true;
		}
		prefs.edit().putInt(forecastChoiceKey, idx).commit();
		prefs.edit().putBoolean(use3gKey, use3gCheckBox.isChecked()).commit();
		prefs.edit().putBoolean(soundEnabledKey, soundCheckBox.isChecked()).commit();
		// Compared with the value read at load, before the new value is written below.
		if (cityNameEnabled != cityNameCheckBox.isChecked())
			ZontikUpdateService_.cityDisplayChangedFlag = true;
		prefs.edit().putBoolean(cityDisplayKey, cityNameCheckBox.isChecked()).commit();
		finish();
		return;
	}
	
	public void pressCancel(View view) {
		onBackPressed();
		return;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Both the start and end dialogs open at the start time, in 24-hour format.
		TimePickerDialog dialog = new TimePickerDialog(this, timeSetListener, startHour, startMinute, true);
		// These buttons replace the dialog's own OK and Cancel so the listeners can drive the
		// two-step pick.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(android.R.string.ok), new SettingsTimePickerClickListener(this, dialog));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel), new SettingsCancelListener(this));
		switch (id) {
		case 2:
			dialog.setTitle(startDialogTitle);
			break;
		case 3:
			dialog.setTitle(endDialogTitle);
			break;
		}
		return dialog;
	}
	
	/**
	 * Pads single digits with one leading zero, e.g. 5 gives "05" and 12 stays "12".
	 */
	static String padTwoDigits(int number) {
		String result;
		if (number >= 10) {
			result = String.valueOf(number);
		} else {
			result = "0" + String.valueOf(number);
		}
		return result;
	}
}
