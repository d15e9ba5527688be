/*
 * Concrete service the widget provider starts. onCreate reads the preference keys, API key, prefs
 * name and default color from resources and creates both web clients before calling the base
 * onCreate, so every field is set before onStart runs. Each override wraps the base method in a
 * Runnable that logs a RuntimeException instead of letting it escape.
 */
package com.norterix.zontik;

import android.content.res.Resources;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.norterix.zontik.Helpers.ReverseGeocodingClient;
import com.norterix.zontik.Weather.OpenWeatherMapClient;
import com.norterix.zontik.Weather.ThreeHoursForecast;

/**
 * Subclass that fills the resource-based fields and moves the base methods onto threads: display
 * work onto this service's Handler, forecast fetching onto BackgroundExecutor.
 */
public final class ZontikUpdateService_
    extends ZontikUpdateService
{
    /**
     * Created when the service is constructed on the main thread, so posted Runnables run on the
     * main looper in the order they were posted.
     */
    private Handler handler = new Handler();

    @Override
    public final void onCreate() {
        Resources resources = this.getResources();
        logTag = resources.getString(R.string.log_key);
        rainStatusKey = resources.getString(R.string.rain_status_preference_key);
        unknownWeatherKey = resources.getString(R.string.unknown_weather_preference_key);
        apiKey = resources.getString(R.string.openweathermap_api_key);
        cityPreferenceKey = resources.getString(R.string.city_preference_key);
        cityColorKey = resources.getString(R.string.city_color_preference_key);
        use3gKey = resources.getString(R.string.use_3g_preference_key);
        cityDisplayKey = resources.getString(R.string.city_display_preference_key);
        soundEnabledKey = resources.getString(R.string.sound_enabled_preference_key);
        prefsName = resources.getString(R.string.prefs_entry);
        forecastChoiceKey = resources.getString(R.string.forecast_choice_preference_key);
        defaultCityColor = resources.getColor(R.color.default_red);
        geocodingService = new ReverseGeocodingClient();
        forecastService = new OpenWeatherMapClient();
        // Base onCreate runs last, after all fields are filled.
        super.onCreate();
    }

    @Override
    public final void showForecast(final ThreeHoursForecast forecast, final String city) {
        // Posting returns at once; the redraw runs after work already queued, e.g. after the
        // appearance update that onStart posts just before.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    ZontikUpdateService_.super.showForecast(forecast, city);
                }
                catch (RuntimeException e) {
                    Log.e("ZontikUpdateService_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public final void updateForecastForLocation(final Location location) {
        // Network calls in the base method are handed to BackgroundExecutor to run, instead of
        // running inline here.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // The base method ends in showForecast, which this class posts back to the
                    // handler, so widget drawing returns to the main thread after the network
                    // calls.
                    ZontikUpdateService_.super.updateForecastForLocation(location);
                }
                catch (RuntimeException e) {
                    Log.e("ZontikUpdateService_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public final void updateWidgetAppearance() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Queued ahead of onStart's showForecast post on the same handler, so the
                    // restyle runs first.
                    ZontikUpdateService_.super.updateWidgetAppearance();
                }
                catch (RuntimeException e) {
                    Log.e("ZontikUpdateService_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
