/*
 * Exercises MainActivity and the detailed forecast screen under Robolectric. Stored preferences
 * decide the background and the city line, the provider state decides the location dialog, and
 * each click is checked through the intent that the shadow activity records. setUp enables GPS
 * only, so by default no location-off dialog appears; the test that needs the dialog turns both
 * providers off before opening the screen. nextStarted takes one recorded intent for each click,
 * so the asserts follow the order of the clicks.
 */
package com.norterix.zontik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.zontik.DetailedForecast.DetailedForecastActivity_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // GPS on and network off is enough for the screen to open without the location-off dialog.
        Phone.locationManager(true, false);
    }

    private static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Gathers the messages logged under one tag, because the push and analytics setup can be
     * observed only through these log lines.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Removes the intent it returns from the recorded ones, so successive calls give the intents
     * of successive clicks; the result is null if nothing was started.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appSetsUpPushAndAnalyticsAndScreensReportStartAndStop() {
        // The application has already been created by the runner before any activity is built, so
        // its initialize line is present at this point.
        assertTrue(logs("Parse").contains("initialize YOUR_PARSE_APP_ID YOUR_PARSE_CLIENT_ID"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopping the controller after setup produces the stop report that is checked below.
        main.stop();
        assertTrue(logs("Parse").contains("setDefaultPushCallback MainActivity"));
        assertTrue(logs("EasyTracker").contains("activityStart MainActivity"));
        assertTrue(logs("EasyTracker").contains("activityStop MainActivity"));
    }

    @Test
    public void locationOffWarnsAndOffersSettings() {
        // With both providers off, opening the screen shows the location-off dialog.
        Phone.locationManager(false, false);
        MainActivity main = open(new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location is off", shadowOf(dialog).getTitle());
        // The positive button carries the Cancel label, and the neutral button is the one that
        // opens the system settings.
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // AlertDialog button clicks reach their listener through a handler message, so the looper
        // is idled before the started intent is read.
        Phone.idle();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(main).getAction());
    }

    @Test
    public void backgroundAndCityFollowStoredState() {
        MainActivity main = open(new Intent());
        // With GPS on, no dialog is shown. With no stored rainStatus, the screen falls back to the
        // rain background and hides the city line.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(R.drawable.background_rain,
                shadowOf(main.findViewById(R.id.main_scrollview).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, main.findViewById(R.id.location_textview).getVisibility());

        // The commit completes before the screen is reopened, and the new instance reads the dry
        // status and the city.
        Phone.prefs().edit().putBoolean("rainStatus", false).putString("city", "Utrecht").commit();
        main = open(new Intent());
        assertEquals(R.drawable.background_good_weather,
                shadowOf(main.findViewById(R.id.main_scrollview).getBackground()).getCreatedFromResId());
        TextView city = main.findViewById(R.id.location_textview);
        assertEquals(View.VISIBLE, city.getVisibility());
        assertEquals("City: Utrecht", city.getText().toString());
    }

    @Test
    public void weatherIconsHighlightWhilePressed() {
        ImageView icon = open(new Intent()).findViewById(R.id.rain_icon);
        // The action argument is DOWN; x and y are 1 and 1. The press applies a colour filter, and
        // the UP below clears it again.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotNull(icon.getDrawable().getColorFilter());
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(icon.getDrawable().getColorFilter());
    }

    @Test
    public void eachWeatherIconShowsItsDialog() {
        MainActivity main = open(new Intent());
        // These are parallel arrays: icon i must open the dialog titled titles[i], and only the
        // unknown-weather dialog, at i == 2, shows a neutral button.
        int[] icons = {R.id.good_weather_icon, R.id.rain_icon, R.id.unknown_weather_icon};
        String[] titles = {"No rain", "Rain", "Unknown weather"};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(titles[i], shadowOf(dialog).getTitle());
            assertEquals(i == 2, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE);
        }
        // The latest dialog is the unknown-weather one, whose neutral button leads to the system
        // settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Phone.idle();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(main).getAction());
    }

    @Test
    public void configurationOkUpdatesEveryWidgetAndBackCancels() {
        // Two widgets exist, but only the second one's id is passed to the configuration screen.
        Phone.addWidget();
        int widgetId = Phone.addWidget();
        Phone.idle();
        // Drains the service starts that adding the widgets queued, so the count taken after OK
        // covers only the click.
        Phone.startedServices(false);
        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        MainActivity main = open(configure);
        main.findViewById(R.id.main_button_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals(widgetId, shadowOf(main).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        Phone.idle();
        List<Intent> started = Phone.startedServices(false);
        // A single start carries the ids of both widgets, not just the one that was configured.
        assertEquals(1, started.size());
        assertEquals(2, started.get(0).getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS).length);
        assertEquals(2, Phone.prefs().getInt("numberOfWidgets", 0));

        // Reopening with the same configure intent shows that Cancel also returns that widget's
        // id, and that it closes the screen.
        main = open(configure);
        main.findViewById(R.id.main_button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());
        assertEquals(widgetId, shadowOf(main).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(main.isFinishing());
    }

    @Test
    public void linksOpenTheirScreensAndPages() {
        MainActivity main = open(new Intent());
        // Each click records one intent, which nextStarted takes in the same order as the clicks.
        main.findViewById(R.id.detailed_forecast_button).performClick();
        assertEquals(DetailedForecastActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingsActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.other_apps_button).performClick();
        // The other-apps link opens a store intent with the market scheme.
        assertEquals("market", nextStarted(main).getData().getScheme());
        main.findViewById(R.id.our_partners_button).performClick();
        assertEquals("http://www.partner.example", nextStarted(main).getDataString());
        main.findViewById(R.id.vkontakte_button).performClick();
        // The two social links are checked against their string resources rather than literals.
        assertEquals(main.getString(R.string.vk_link), nextStarted(main).getDataString());
        main.findViewById(R.id.facebook_button).performClick();
        assertEquals(main.getString(R.string.fb_link), nextStarted(main).getDataString());
    }

    @Test
    public void otherAppsFallsBackToTheWebStoreWithoutAStoreApp() {
        MainActivity main = open(new Intent());
        // The URI must match the web intent the activity starts, or the browser resolve registered
        // below would not apply to it.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/search?q=pub:Example%20Apps%20Studio"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, an intent that no activity resolves fails to start. The
        // market intent therefore cannot be launched, and the http intent is the one that gets
        // recorded.
        shadowOf(Phone.app()).checkActivities(true);
        main.findViewById(R.id.other_apps_button).performClick();
        assertEquals("http", nextStarted(main).getData().getScheme());
    }

    @Test
    public void detailedForecastPanelsOpenTheirSites() {
        DetailedForecastActivity_ forecast = Robolectric.buildActivity(DetailedForecastActivity_.class).setup().get();
        // Parallel arrays: clicking panel i must start ACTION_VIEW on the URL string resource
        // urls[i].
        int[] panels = {R.id.gismeteo_detailed_forecast_layout, R.id.yahoo_detailed_forecast_layout,
                R.id.weathercom_detailed_forecast_layout, R.id.openweathermap_detailed_forecast_layout};
        int[] urls = {R.string.gismeteo_url, R.string.yahoo_url, R.string.weathercom_url, R.string.openweathermap_url};
        for (int i = 0; i < panels.length; i++) {
            forecast.findViewById(panels[i]).performClick();
            Intent opened = shadowOf(forecast).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(forecast.getString(urls[i]), opened.getDataString());
        }
    }
}
