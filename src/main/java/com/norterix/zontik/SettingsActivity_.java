/*
 * Fills the settings screen's keys, labels, dialog titles and default color from resources before
 * running the base onCreate. Every setContentView overload is overridden to call bindViews after
 * the layout is set. bindViews looks up the views, attaches the click listeners and then calls
 * loadSettings, so each layout change rebinds the views and reloads the stored values.
 */
package com.norterix.zontik;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.ScrollView;

public final class SettingsActivity_ extends SettingsActivity
{

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Every field here is set before setContentView, because bindViews ends in loadSettings,
        // which reads these keys and texts.
        Resources resources = getResources();
        startDialogTitle = resources.getString(R.string.time_start_dialog_title);
        soundEnabledKey = resources.getString(R.string.sound_enabled_preference_key);
        updateEndMinuteKey = resources.getString(R.string.update_end_minute_preference_key);
        forecastChoiceKey = resources.getString(R.string.forecast_choice_preference_key);
        use3gKey = resources.getString(R.string.use_3g_preference_key);
        updateEndHourKey = resources.getString(R.string.update_end_hour_preference_key);
        cityColorKey = resources.getString(R.string.city_color_preference_key);
        endDialogTitle = resources.getString(R.string.time_end_dialog_title);
        cityDisplayKey = resources.getString(R.string.city_display_preference_key);
        timeButtonPrefix = resources.getString(R.string.settings_time_button_prefix);
        roundTheClockText = resources.getString(R.string.round_the_clock);
        timeFromText = resources.getString(R.string.settings_time_from);
        updateStartMinuteKey = resources.getString(R.string.update_start_minute_preference_key);
        updateStartHourKey = resources.getString(R.string.update_start_hour_preference_key);
        timeToText = resources.getString(R.string.settings_time_to);
        // The packed ARGB color used when no city color is stored.
        defaultColor = resources.getColor(R.color.default_red);
        super.onCreate(savedInstanceState);
        // Through the override below, this binds the views and loads the settings.
        setContentView(R.layout.settings_activity);
    }

    /**
     * The views must be found before loadSettings, which uses them directly.
     */
    private void bindViews() {
        use3gCheckBox = (CheckBox) findViewById(R.id.settings_allow_3g_usage_checkbox);
        soundCheckBox = (CheckBox) findViewById(R.id.settings_sound_enabled_checkbox);
        colorPickerButton = (Button) findViewById(R.id.city_colorpicker_button);
        forecastRadioGroup = (RadioGroup) findViewById(R.id.settings_radio_group);
        chooseTimeButton = (Button) findViewById(R.id.settings_choose_time_button);
        mainScrollView = (ScrollView) findViewById(R.id.settings_main_scrollview);
        cityNameCheckBox = (CheckBox) findViewById(R.id.city_name_enabled_checkbox);

        {
            View view = findViewById(R.id.settings_button_ok);
            // A layout without this button just skips attaching its listener.
            if (view != null) {
                view.setOnClickListener(new SettingsOkListener(this));
            }
        }


        {
            View view = findViewById(R.id.settings_choose_time_button);
            if (view != null) {
                view.setOnClickListener(new SettingsChooseTimeButtonListener(this));
            }
        }


        {
            View view = findViewById(R.id.settings_button_cancel);
            if (view != null) {
                view.setOnClickListener(new SettingsCancelButtonListener(this));
            }
        }


        {
            View view = findViewById(R.id.city_colorpicker_button);
            if (view != null) {
                view.setOnClickListener(new SettingsColorPickerButtonListener(this));
            }
        }


        // Runs last so that every view and listener is in place before values are pushed into the
        // views.
        loadSettings();
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Each overload rebinds after the new content is set.
        super.setContentView(layoutResID);
        bindViews();
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindViews();
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        bindViews();
    }

}
