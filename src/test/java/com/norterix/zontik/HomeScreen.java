package com.norterix.zontik;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(widgets).createWidget(ZontikWidgetProvider.class, R.layout.zontik_widget_layout);

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity main = Robolectric.buildActivity(MainActivity.class, configure).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(main.getWindow().getDecorView(), "main.png");
        main.findViewById(R.id.main_button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent update;
        while ((update = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(ZontikUpdateService_.class, update).create().startCommand(0, 1);
        }
        String[] latLon = System.getProperty("location",
                servers.places.get(0).latitude + "," + servers.places.get(0).longitude).split(",");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(latLon[0]));
        location.setLongitude(Double.parseDouble(latLon[1]));
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);

        View widget = shadowOf(widgets).getViewFor(widgetId);
        String icon = "unknown_weather";
        for (int i = 0; i < 100 && "unknown_weather".equals(icon); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            widget = shadowOf(widgets).getViewFor(widgetId);
            ImageView image = widget.findViewById(R.id.zontik_imageview);
            icon = app.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        TextView city = widget.findViewById(R.id.zontik_city_textview);
        System.out.println("Widget icon: " + icon + ", city: " + city.getText());
        widget.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 240, 240);
        save(widget, "widget.png");
    }

    private static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
