/*
 * Wraps the Robolectric shadows that the tests and HomeScreen share, all acting on the single test
 * Application. Preferences come from the file named by the prefs_entry string, opened in private
 * mode (0). Widgets are created on the shadow AppWidgetManager with the real provider and layout
 * and read back through widget and icon. startedServices both drains the recorded service starts
 * and, when asked, runs them through ZontikUpdateService_.
 */
package com.norterix.zontik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The phone's part in the tests and the start: network, location, widgets, started services. */
final class Phone {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences(app().getString(R.string.prefs_entry), 0);
    }

    static void idle() {
        // Runs every task already due on the main looper, including posted dialog clicks and
        // widget updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the info for one network type. Both the detailed state and the state follow
        // connected, with subtype 0 and the network marked available.
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    static LocationManager locationManager(boolean gps, boolean network) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Only these two providers are set; the manager is returned so that callers can simulate
        // fixes on it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        return lm;
    }

    static Location location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    static int addWidget() {
        // Returns the new widget's id. Callers drain the service starts that adding a widget
        // leaves queued before they count their own.
        return shadowOf(AppWidgetManager.getInstance(app())).createWidget(ZontikWidgetProvider.class, R.layout.zontik_widget_layout);
    }

    /** Takes every service start that the app asked for; runs each when run is true. */
    static List<Intent> startedServices(boolean run) {
        List<Intent> started = new ArrayList<Intent>();
        Intent intent;
        // Each call pops one recorded start, and the loop stops at null, so a second call returns
        // only starts made since the first.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            started.add(intent);
            if (run) {
                // Starts the service with the popped intent, flags 0 and start id 1.
                Robolectric.buildService(ZontikUpdateService_.class, intent).create().startCommand(0, 1);
            }
        }
        return started;
    }

    static View widget(int widgetId) {
        return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId);
    }

    static String icon(int widgetId) {
        ImageView image = widget(widgetId).findViewById(R.id.zontik_imageview);
        // The resource id the drawable was created from is turned into its entry name, giving
        // values such as "rainy_weather" or "unknown_weather".
        return app().getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
