/*
 * Location callback that passes the found location to the update service's
 * updateForecastForLocation, which fetches the forecast and city and then redraws the widgets.
 */
package com.norterix.zontik;

import android.location.Location;

import com.norterix.zontik.Helpers.LocationCallback;

final class WidgetLocationCallback extends LocationCallback {

	final ZontikUpdateService service;
	
	WidgetLocationCallback(ZontikUpdateService zontikUpdateService){
		this.service = zontikUpdateService;
	}
	
	@Override
	public void onLocationFound(Location location) {
		service.updateForecastForLocation(location);
	}

}
