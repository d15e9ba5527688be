/*
 * Receives the outcome of a location request; the location is null when none was found.
 */
package com.norterix.zontik.Helpers;

import android.location.Location;

public abstract class LocationCallback
{
    public abstract void onLocationFound(Location location);

}
