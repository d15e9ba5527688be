/*
 * Contract for fetching a three-hour forecast for coordinates with an API key.
 */
package com.norterix.zontik.Weather;

import org.springframework.http.ResponseEntity;

public interface WeatherService {
    public ResponseEntity<ThreeHoursForecast> fetchForecast(String lat, String lon, String apikey);
}
