/*
 * Fetches reverse-geocoding results from the Google Geocoding JSON API over HTTPS and maps the
 * body to ReverseGeocodingData through Gson. One RestTemplate is built per client, given the Gson
 * converter once, and reused for every call.
 */
package com.norterix.zontik.Helpers;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class ReverseGeocodingClient implements GeocodingService {

    private RestTemplate restTemplate;
    private String baseUrl;

    public ReverseGeocodingClient()
    {
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        baseUrl = "https://maps.googleapis.com/maps/api/geocode";
    }

    @Override
    public final ResponseEntity<ReverseGeocodingData> reverseGeocode(String lat, String lon, String locale)
    {
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("lat", lat);
        urlParams.put("lon", lon);
        urlParams.put("locale", locale);
        HttpHeaders headers = new HttpHeaders();
        HttpEntity<?> request = new HttpEntity(headers);
        // The template variables are filled from urlParams by name. For example, lat 55.75, lon
        // 37.62 and locale ru turn the appended path into
        // /json?latlng=55.75,37.62&sensor=true&language=ru.
        return restTemplate.exchange(baseUrl.concat("/json?latlng={lat},{lon}&sensor=true&language={locale}"), HttpMethod.GET, request, ReverseGeocodingData.class, urlParams);
    }
}
