/*
 * Drives the whole app against local stub weather servers, and the finally block in start stops
 * those servers whatever run throws. run grants the permissions, brings up Wi-Fi, enables GPS only
 * and adds one widget. It then opens MainActivity with the configure intent and clicks OK, which
 * leaves service starts queued that startedServices(true) runs. After a GPS fix is fed, the widget
 * icon is polled until it leaves unknown_weather, and both screens are saved as PNG files under
 * target/screens.
 */
package com.norterix.zontik;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import servers.WeatherServers;

/**
 * The start: plays the phone's part under Robolectric (mvn -q test -Dtest=HomeScreen). Places the
 * widget, confirms it on MainActivity, runs the update service that the provider asks for and
 * prints what the widget shows. Options: -Dplaces=FILE, -Dlocation=LAT,LON.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {

    @Test
    public void start() throws Exception {
        WeatherServers servers = WeatherServers.start(System.getProperty("places", WeatherServers.EXAMPLE_PLACES));
        try {
            run(servers);
        } finally {
            servers.stop();
        }
    }

    private void run(WeatherServers servers) throws Exception {
        Application app = Phone.app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        Phone.network(ConnectivityManager.TYPE_WIFI, true);
        // GPS is enabled and the network provider disabled, so the simulated GPS fix below is the
        // one the app can use.
        LocationManager locationManager = Phone.locationManager(true, false);
        int widgetId = Phone.addWidget();

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are drawn or clicked.
        Activity main = Robolectric.buildActivity(MainActivity.class, configure).setup().get();
        Phone.idle();
        // Saved before OK is clicked, so the picture shows the configuration screen.
        save(main.getWindow().getDecorView(), "main.png");
        main.findViewById(R.id.main_button_ok).performClick();
        Phone.idle();
        // Runs each service start that was queued by the OK click and the idle before it.
        Phone.startedServices(true);

        // Defaults to the first served place, so the forecast lookup hits data the stub servers
        // hold; -Dlocation overrides it as "LAT,LON".
        String[] latLon = System.getProperty("location",
                servers.places.get(0).latitude + "," + servers.places.get(0).longitude).split(",");
        shadowOf(locationManager).simulateLocation(Phone.location(LocationManager.GPS_PROVIDER,
                Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])));
        String icon = Phone.icon(widgetId);
        // Polls for at most 100 × 100 ms, about 10 s, idling each time so that posted widget
        // updates apply. If the icon is still unknown_weather when the time runs out, the run goes
        // on and prints it anyway.
        for (int i = 0; i < 100 && "unknown_weather".equals(icon); i++) {
            Thread.sleep(100);
            Phone.idle();
            icon = Phone.icon(widgetId);
        }
        View widget = Phone.widget(widgetId);
        TextView city = widget.findViewById(R.id.zontik_city_textview);
        System.out.println("Widget icon: " + icon + ", city: " + city.getText());
        // The widget view has never been laid out. Measuring and laying it out at exactly 240 ×
        // 240 gives it the non-zero size that save needs.
        widget.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 240, 240);
        save(widget, "widget.png");
    }

    private static void save(View view, String name) throws Exception {
        // The bitmap is sized from the view's current width and height; Bitmap.createBitmap throws
        // if either is 0, so the view must be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
