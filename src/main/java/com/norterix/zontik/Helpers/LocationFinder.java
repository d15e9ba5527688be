package com.norterix.zontik.Helpers;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.util.Log;

import java.util.Timer;

/**
 * Finds one location, preferring GPS and falling back to the network provider, and reports it
 * through a callback shared across instances.
 */
public final class LocationFinder {

    /**
     * If no fix arrives within this time, the last known location is used instead.
     */
    private final long timeoutMillis = 1000;
    /**
     * These fields are static, so a later LocationFinder or request overwrites what an earlier one
     * still uses.
     */
    static LocationManager locationManager = null;
    LocationListenerBase gpsListener; // we keep these here to be able to shutdown them
    LocationListenerBase networkListener;
    static LocationCallback callback;
    Timer timer;

    boolean gpsEnabled;
    boolean networkEnabled;

    private final static Criteria criteria = new Criteria();

    public LocationFinder(Context context)
    {
        // The static criteria object is modified again by every constructor call, and nothing in
        // this file reads it.
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // getting GPS and Network status
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception ex){
            // If the provider check throws, the flag keeps its previous value, which is false on
            // first use.
            Log.e("com.norterix.zontik", ex.toString());
        }
        // creating listeners
        gpsListener = new GpsLocationListener(this);
        networkListener = new NetworkLocationListener(this);
    }

    /**
     * Reports exactly one result per request when nothing else interferes. Null means no provider
     * is enabled, or no fix and no last known location.
     */
    public final void requestLocation(Context context, LocationCallback locationCallback)
    {
        // store for later use
        LocationFinder.callback = locationCallback;
        // a timeout still pending from an earlier request must not cut this one short
        if (timer != null) timer.cancel();

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // getting GPS and Network status
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception ex) {
            Log.e("com.norterix.zontik", ex.toString());
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception ex) {
            Log.e("com.norterix.zontik", ex.toString());
        }

        // Prefer the GPS provider, fall back to the network provider
        if (gpsEnabled){
            // Get location from GPS
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
            // A new Timer is created for each request; the previous one was cancelled above.
            timer = new Timer();
            timer.schedule(new LocationTimeoutTask(this), timeoutMillis);
        }
        else {
            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            catch (Exception ex) {
                Log.e("com.norterix.zontik", ex.toString());
            }
            // The network provider is queried only when GPS is disabled, so it is never used
            // alongside GPS.
            if (networkEnabled){
                // Get location from Network Provider
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                timer = new Timer();
                timer.schedule(new LocationTimeoutTask(this), timeoutMillis);
            }
            else {
                // notify now in case nothing is available
                callback.onLocationFound(null);
            }
        }
    }
}
