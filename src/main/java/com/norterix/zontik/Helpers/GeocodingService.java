/*
 * Contract for fetching reverse-geocoding data for coordinates in a locale.
 */
package com.norterix.zontik.Helpers;

import org.springframework.http.ResponseEntity;

public interface GeocodingService {

    public ResponseEntity<ReverseGeocodingData> reverseGeocode(String lat, String lon, String locale);
}
