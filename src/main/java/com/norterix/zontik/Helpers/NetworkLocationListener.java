/*
 * Ends a pending location request on the first network fix: it cancels the timeout, passes the fix
 * to the shared static callback, and unregisters itself and the GPS listener.
 */
package com.norterix.zontik.Helpers;

import android.location.Location;
import android.util.Log;

final class NetworkLocationListener extends LocationListenerBase {

    final LocationFinder finder;

    NetworkLocationListener(LocationFinder locationFinder)
    {
        this.finder = locationFinder;
    }

    @Override
    public final void onLocationChanged(Location location)
    {
        try {
            finder.timer.cancel();
            LocationFinder.callback.onLocationFound(location);
            LocationFinder.locationManager.removeUpdates(this);
            LocationFinder.locationManager.removeUpdates(finder.gpsListener);
        }
        catch (NullPointerException ex) {
            Log.e("com.norterix.zontik", ex.toString());
        }
    }
}
