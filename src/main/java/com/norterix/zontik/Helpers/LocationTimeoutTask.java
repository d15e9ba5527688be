/*
 * Runs on the Timer's background thread once the wait ends without a fix from either listener. It
 * reads the last known GPS and network locations, unregisters both listeners, and then makes
 * exactly one callback call: the GPS location if there is one, else the network location, else
 * null.
 */
package com.norterix.zontik.Helpers;

import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.TimerTask;

public final class LocationTimeoutTask extends TimerTask {

    final LocationFinder finder;

    public LocationTimeoutTask(LocationFinder locationFinder)
    {
        this.finder = locationFinder;
    }

    @Override
    public final void run()
    {
        // the request ends here, so its timer's thread may end too
        finder.timer.cancel();
        Location gpsLocation = null;
        Location networkLocation = null;
        // gpsEnabled is the value read when the request started, while the network status is read
        // again below.
        if (finder.gpsEnabled) {
            gpsLocation = LocationFinder.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        // getting Network status
        try {
            finder.networkEnabled = LocationFinder.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception ex) {
            Log.e("com.norterix.zontik", ex.toString());
        }
        if (finder.networkEnabled) {
            networkLocation = LocationFinder.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        // Both listeners are removed before the callback, so the providers stop sending updates
        // before the result is reported.
        LocationFinder.locationManager.removeUpdates(finder.gpsListener);
        LocationFinder.locationManager.removeUpdates(finder.networkListener);

        if (gpsLocation != null) {
            LocationFinder.callback.onLocationFound(gpsLocation);
        }
        else {
            if (networkLocation != null) {
                LocationFinder.callback.onLocationFound(networkLocation);
            }
            else {
                LocationFinder.callback.onLocationFound(null);
            }
        }
    }
}
