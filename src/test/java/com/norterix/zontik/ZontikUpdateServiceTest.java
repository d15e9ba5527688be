/*
 * Runs the update service against local stub weather servers and checks what the widget and the
 * preferences hold afterwards. setUp starts the servers with the example places, makes the
 * background executor run tasks inline, turns Wi-Fi on and mobile data off, enables GPS only and
 * adds one widget, draining the service starts that adding it queued. Each refresh starts the
 * service for that widget, feeds a GPS fix at the given place and idles, so one call covers a
 * whole update. tearDown stops the servers.
 */
package com.norterix.zontik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import servers.WeatherServers;

@RunWith(RobolectricTestRunner.class)
public class ZontikUpdateServiceTest {

    /**
     * These coordinates must match places that the stub servers hold; the trailing comments give
     * the forecast served for each place.
     */
    private static final double[] AMSTERDAM = {52.37, 4.90}; // rain today
    private static final double[] MADRID = {40.42, -3.70}; // rain tomorrow only

    private WeatherServers servers;
    private LocationManager locationManager;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        servers = WeatherServers.start(WeatherServers.EXAMPLE_PLACES);
        // runs the forecast fetch in line, so that idle() sees the whole refresh
        BackgroundExecutor.setExecutor(Runnable::run);
        Phone.network(ConnectivityManager.TYPE_WIFI, true);
        Phone.network(ConnectivityManager.TYPE_MOBILE, false);
        locationManager = Phone.locationManager(true, false);
        widgetId = Phone.addWidget();
        Phone.idle();
        Phone.startedServices(false);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * The service is started before the fix is fed, so its location request is already in place
     * when the fix arrives.
     */
    private void refresh(double[] place) {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
        Robolectric.buildService(ZontikUpdateService_.class, intent).create().startCommand(0, 1);
        shadowOf(locationManager).simulateLocation(Phone.location(LocationManager.GPS_PROVIDER, place[0], place[1]));
        Phone.idle();
    }

    private TextView city() {
        return Phone.widget(widgetId).findViewById(R.id.zontik_city_textview);
    }

    /**
     * Counts the "playing sound" lines under the app's log tag. The log builds up across a test,
     * so the count is cumulative.
     */
    private static long sounds() {
        return ShadowLog.getLogsForTag("com.norterix.zontik").stream()
                .filter(item -> item.msg.contains("playing sound")).count();
    }

    @Test
    public void rainTodayShowsRainAndCityAndSoundsOnlyOnAChangeToRain() {
        refresh(AMSTERDAM);
        assertEquals("rainy_weather", Phone.icon(widgetId));
        assertEquals("Amsterdam", city().getText().toString());
        assertEquals(View.VISIBLE, city().getVisibility());
        assertTrue(Phone.prefs().getBoolean("rainStatus", false));
        assertFalse(Phone.prefs().getBoolean("unknownWeather", true));
        // The first rain result plays a sound once.
        assertEquals(1, sounds());

        // A second refresh that still shows rain plays no further sound, so the count stays at 1.
        refresh(AMSTERDAM);
        assertEquals("rainy_weather", Phone.icon(widgetId));
        assertEquals(1, sounds());
    }

    @Test
    public void onlyTheChosenDayCounts() {
        // With no stored forecastChoice, today is used, and Madrid is dry today.
        refresh(MADRID);
        assertEquals("good_weather", Phone.icon(widgetId));
        assertFalse(Phone.prefs().getBoolean("rainStatus", true));

        // Choice 1 is tomorrow, when Madrid has rain.
        Phone.prefs().edit().putInt("forecastChoice", 1).commit();
        refresh(MADRID);
        assertEquals("rainy_weather", Phone.icon(widgetId));
    }

    @Test
    public void withoutWifiOnlyAllowedMobileDataFetchesTheForecast() {
        // The stored city shows through when no forecast can be fetched.
        Phone.prefs().edit().putString("city", "Utrecht").commit();
        // With Wi-Fi off and mobile data on, but use3g unset, nothing is fetched. The icon becomes
        // unknown_weather and the unknownWeather flag is stored.
        Phone.network(ConnectivityManager.TYPE_WIFI, false);
        Phone.network(ConnectivityManager.TYPE_MOBILE, true);
        refresh(AMSTERDAM);
        assertEquals("unknown_weather", Phone.icon(widgetId));
        assertEquals("Utrecht", city().getText().toString());
        assertTrue(Phone.prefs().getBoolean("unknownWeather", false));

        // Allowing mobile data lets the same refresh fetch the forecast and replace the stored
        // city with the geocoded one.
        Phone.prefs().edit().putBoolean("use3g", true).commit();
        refresh(AMSTERDAM);
        assertEquals("rainy_weather", Phone.icon(widgetId));
        assertEquals("Amsterdam", city().getText().toString());
    }

    @Test
    public void geocoderWithoutOkStatusLeavesNoCity() throws Exception {
        servers.stop();
        // An empty places file leaves the servers with no place to return, so the geocoder answers
        // without an OK status; deleteOnExit removes the file when the JVM exits.
        Path empty = Files.createTempFile("places", ".txt");
        empty.toFile().deleteOnExit();
        servers = WeatherServers.start(empty.toString());
        refresh(AMSTERDAM);
        // With no city found, the icon shows good weather, the city line is hidden and the stored
        // city is cleared to an empty string.
        assertEquals("good_weather", Phone.icon(widgetId));
        assertEquals(View.GONE, city().getVisibility());
        assertEquals("", Phone.prefs().getString("city", null));
    }
}
