/*
 * Drives SettingsActivity_ and checks both the preferences it writes and the static change flags
 * on ZontikUpdateService. Because those flags are static, setUp lowers all four before each test,
 * so a flag raised in one test cannot satisfy an assert in the next. Every click goes through
 * click, which idles the main looper so that posted work finishes before the asserts. Time dialogs
 * are answered through pick, which acts on the latest dialog shown. The tests cover confirming and
 * cancelling the screen, the colour picker, and the two-step time choice.
 */
package com.norterix.zontik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final SharedPreferences prefs = Phone.prefs();

    @Before
    public void setUp() {
        ZontikUpdateService.forecastChangedFlag = false;
        ZontikUpdateService.cityDisplayChangedFlag = false;
        ZontikUpdateService.cityColorChangedFlag = false;
        ZontikUpdateService.timeChangedFlag = false;
    }

    private static SettingsActivity_ open() {
        return Robolectric.buildActivity(SettingsActivity_.class).setup().get();
    }

    private static void click(SettingsActivity_ settings, int id) {
        settings.findViewById(id).performClick();
        Phone.idle();
    }

    /**
     * The latest dialog must be a TimePickerDialog, or the cast throws. updateTime sets the values
     * that the button's listener receives. The dialog is returned so that a caller can compare
     * instances.
     */
    private static TimePickerDialog pick(int hour, int minute, int button) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(button).performClick();
        Phone.idle();
        return dialog;
    }

    @Test
    public void loadsStoredChoicesAndOkStoresThemRaisingFlagsOnlyOnChange() {
        // Seeds every setting. forecastChoice 1 must check the tomorrow radio button, and the
        // update window is 07:05 to 22:30.
        prefs.edit().putInt("forecastChoice", 1).putBoolean("use3g", true).putBoolean("soundEnabled", true)
                .putBoolean("cityDisplay", false).putInt("cityColor", Color.BLUE)
                .putInt("updateStartHour", 7).putInt("updateStartMinute", 5)
                .putInt("updateEndHour", 22).putInt("updateEndMinute", 30).commit();
        SettingsActivity_ settings = open();
        assertTrue(((RadioButton) settings.findViewById(R.id.radio_button_forecast_tomorrow)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.settings_allow_3g_usage_checkbox)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.settings_sound_enabled_checkbox)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.city_name_enabled_checkbox)).isChecked());
        assertEquals(Color.BLUE, ((Button) settings.findViewById(R.id.city_colorpicker_button)).getCurrentTextColor());
        // Hours and minutes are shown with two digits, so 7 and 5 appear as 07:05.
        assertEquals("Update: from 07:05 to 22:30",
                ((Button) settings.findViewById(R.id.settings_choose_time_button)).getText().toString());

        // Confirming without any change stores the same values, leaves both flags down and closes
        // the screen.
        click(settings, R.id.settings_button_ok);
        assertFalse(ZontikUpdateService.forecastChangedFlag);
        assertFalse(ZontikUpdateService.cityDisplayChangedFlag);
        assertTrue(settings.isFinishing());

        settings = open();
        // Changes the forecast from tomorrow to today, turns mobile data from on to off and turns
        // the city display from off to on, so both flags must rise.
        click(settings, R.id.radio_button_forecast_today);
        click(settings, R.id.settings_allow_3g_usage_checkbox);
        click(settings, R.id.city_name_enabled_checkbox);
        click(settings, R.id.settings_button_ok);
        assertTrue(ZontikUpdateService.forecastChangedFlag);
        assertTrue(ZontikUpdateService.cityDisplayChangedFlag);
        // Today is stored as 0, against the 1 that was seeded for tomorrow.
        assertEquals(0, prefs.getInt("forecastChoice", -1));
        assertFalse(prefs.getBoolean("use3g", true));
        assertTrue(prefs.getBoolean("cityDisplay", false));
    }

    @Test
    public void cancelStoresNothing() {
        SettingsActivity_ settings = open();
        // Starts from empty preferences, so after Cancel the keys must still be absent rather than
        // merely unchanged.
        click(settings, R.id.radio_button_forecast_tomorrow);
        click(settings, R.id.settings_sound_enabled_checkbox);
        click(settings, R.id.settings_button_cancel);
        assertTrue(settings.isFinishing());
        assertFalse(prefs.contains("forecastChoice"));
        assertFalse(prefs.contains("soundEnabled"));
        assertFalse(ZontikUpdateService.forecastChangedFlag);
    }

    @Test
    public void pickedColourIsStoredAndRaisesTheFlagOnlyWhenItDiffers() {
        SettingsActivity_ settings = open();
        // Confirming the untouched picker stores the default red. Since that is the colour already
        // in effect, the change flag stays down.
        click(settings, R.id.city_colorpicker_button);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertFalse(ZontikUpdateService.cityColorChangedFlag);
        assertEquals(settings.getResources().getColor(R.color.default_red), prefs.getInt("cityColor", 0));

        click(settings, R.id.city_colorpicker_button);
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // the picker's bars follow its preview: hue first
        ViewGroup bars = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        // Setting progress 240 on this bar is expected to give a hue of 240 degrees.
        SeekBar hue = (SeekBar) bars.getChildAt(1);
        hue.setProgress(240);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        int picked = prefs.getInt("cityColor", 0);
        float[] hsv = new float[3];
        Color.colorToHSV(picked, hsv);
        // A tolerance of 1 degree covers the rounding in the round trip through an int RGB colour
        // and back to HSV.
        assertEquals(240f, hsv[0], 1f);
        // The button's text colour follows the picked colour.
        assertEquals(picked, ((Button) settings.findViewById(R.id.city_colorpicker_button)).getCurrentTextColor());
        assertTrue(ZontikUpdateService.cityColorChangedFlag);
    }

    @Test
    public void timeButtonAsksStartThenEndStoresThemAndCloses() {
        SettingsActivity_ settings = open();
        // One click starts two dialogs in turn, first for the start time and then for the end
        // time.
        click(settings, R.id.settings_choose_time_button);
        TimePickerDialog start = pick(7, 5, DialogInterface.BUTTON_POSITIVE);
        // The end time comes from a new dialog instance, not from the start dialog reused.
        assertTrue(pick(22, 30, DialogInterface.BUTTON_POSITIVE) != start);
        assertEquals(7, prefs.getInt("updateStartHour", -1));
        assertEquals(5, prefs.getInt("updateStartMinute", -1));
        assertEquals(22, prefs.getInt("updateEndHour", -1));
        assertEquals(30, prefs.getInt("updateEndMinute", -1));
        assertTrue(ZontikUpdateService.timeChangedFlag);
        assertEquals("Update: from 07:05 to 22:30",
                ((Button) settings.findViewById(R.id.settings_choose_time_button)).getText().toString());
        // The screen closes once the end time is confirmed.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void afterACancelTheTimeButtonStartsAFreshPick() {
        SettingsActivity_ settings = open();
        click(settings, R.id.settings_choose_time_button);
        pick(6, 0, DialogInterface.BUTTON_POSITIVE);
        // Cancelling the end-time dialog stores no pair and keeps the screen open.
        pick(9, 0, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(settings.isFinishing());
        // The next click begins again with a start dialog, so the stored values come from the
        // second complete pair and never from the 6:00 start.
        click(settings, R.id.settings_choose_time_button);
        pick(8, 15, DialogInterface.BUTTON_POSITIVE);
        pick(20, 45, DialogInterface.BUTTON_POSITIVE);
        assertEquals(8, prefs.getInt("updateStartHour", -1));
        assertEquals(15, prefs.getInt("updateStartMinute", -1));
        assertEquals(20, prefs.getInt("updateEndHour", -1));
        assertEquals(45, prefs.getInt("updateEndMinute", -1));
        assertTrue(settings.isFinishing());
    }
}
