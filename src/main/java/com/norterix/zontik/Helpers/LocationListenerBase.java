/*
 * Gives location listeners empty bodies for the status and provider callbacks of LocationListener,
 * so that a subclass only has to supply onLocationChanged.
 */
package com.norterix.zontik.Helpers;

import android.location.LocationListener;
import android.os.Bundle;

/**
 * Leaves the location listeners only onLocationChanged to implement.
 */
abstract class LocationListenerBase implements LocationListener {

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
