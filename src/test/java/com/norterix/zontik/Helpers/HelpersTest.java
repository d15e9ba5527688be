/*
 * Checks the location and geocoding helpers under Robolectric: how LocationFinder chooses between
 * GPS and network fixes, what it reports once a request runs out of time, and how
 * ReverseGeocodingData picks a city from decoded JSON. Each location test sets the providers on
 * the shadow LocationManager and starts a request whose callback appends every result, null
 * included, to the shared found list. It then feeds fixes and runs the main looper so that the
 * finder's listeners receive them before the asserts read found.
 */
package com.norterix.zontik.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Holds every location passed to a callback, in order. Requests made within one test share it,
     * so a test clears it before starting another request.
     */
    private final List<Location> found = new ArrayList<Location>();

    /**
     * Sets the provider flags before the request is made, so the finder starts with exactly the
     * providers the test wants enabled.
     */
    private void request(boolean gps, boolean network) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        new LocationFinder(context).requestLocation(context, new LocationCallback() {
            @Override
            public void onLocationFound(Location location) {
                synchronized (found) {
                    found.add(location);
                }
            }
        });
    }

    /**
     * The latitude only tags the fix so that a test can tell which fix reached the callback. The
     * time is stamped with now.
     */
    private static Location at(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Idling the main looper runs any delivery posted there, so the callback has fired by the time
     * the next assert reads found.
     */
    private void simulate(Location location) {
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpsComesBeforeTheNetwork() {
        request(true, true);
        // With GPS enabled, a network fix alone is not reported.
        simulate(at(LocationManager.NETWORK_PROVIDER, 1));
        assertTrue(found.isEmpty());
        // The GPS fix at latitude 2 is the first and only one reported.
        simulate(at(LocationManager.GPS_PROVIDER, 2));
        assertEquals(1, found.size());
        assertEquals(2, found.get(0).getLatitude(), 0);

        found.clear();
        // With GPS off, the network fix at latitude 3 is reported directly.
        request(false, true);
        simulate(at(LocationManager.NETWORK_PROVIDER, 3));
        assertEquals(3, found.get(0).getLatitude(), 0);
    }

    @Test
    public void afterTheTimeoutTheLastKnownLocationOrNullIsReported() throws Exception {
        // Sets last known fixes for both providers and feeds no live fix, so only the timeout path
        // can report anything.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 4));
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 5));
        request(true, true);
        // Polls for at most 50 × 100 ms, or 5 s, for the timeout result. The GPS last known fix at
        // latitude 4 is expected to win over the network one at 5.
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(4, found.get(0).getLatitude(), 0);

        found.clear();
        // With both providers off, the callback fires at once with null, so no wait is needed
        // before the asserts.
        request(false, false);
        assertEquals(1, found.size());
        assertNull(found.get(0));
    }

    @Test
    public void cityIsTheFirstLocalityElseTheFirstComponent() {
        Gson gson = new Gson();
        // A locality in a later result is chosen over the first result, which has no locality.
        assertEquals("Haarlem", gson.fromJson("{\"status\":\"OK\",\"results\":["
                + "{\"address_components\":[{\"long_name\":\"Street\",\"types\":[\"route\"]}]},"
                + "{\"address_components\":[{\"long_name\":\"Haarlem\",\"types\":[\"locality\",\"political\"]}]}]}",
                ReverseGeocodingData.class).getCity());
        // With no locality anywhere, the first component of the first result is used.
        assertEquals("Street", gson.fromJson("{\"status\":\"OK\",\"results\":["
                + "{\"address_components\":[{\"long_name\":\"Street\",\"types\":[\"route\"]},"
                + "{\"long_name\":\"Province\",\"types\":[\"administrative_area_level_1\"]}]}]}",
                ReverseGeocodingData.class).getCity());
        // A missing results list and an empty one both give a null city.
        assertNull(gson.fromJson("{\"status\":\"ZERO_RESULTS\"}", ReverseGeocodingData.class).getCity());
        assertNull(gson.fromJson("{\"status\":\"ZERO_RESULTS\",\"results\":[]}", ReverseGeocodingData.class).getCity());
        assertEquals(List.class, new TypeToken<List<String>>() {}.getRawType());
    }
}
