/*
 * Requests the /forecast resource of the OpenWeatherMap API for a coordinate pair and converts the
 * JSON body into ThreeHoursForecast with Gson. The RestTemplate gets the Gson converter once in
 * the constructor and then serves every call.
 */
package com.norterix.zontik.Weather;

import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class OpenWeatherMapClient implements WeatherService {

    private RestTemplate restTemplate;
    private String baseUrl;

    public OpenWeatherMapClient()
    {
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // Requests go over HTTPS to the OpenWeatherMap 2.5 API.
        baseUrl = "https://api.openweathermap.org/data/2.5";
    }

    @Override
    public final ResponseEntity<ThreeHoursForecast> fetchForecast(String lat, String lon, String apiKey)
    {
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("lat", lat);
        urlParams.put("lon", lon);
        urlParams.put("apikey", apiKey);
        HttpHeaders headers = new HttpHeaders();
        HttpEntity<?> request = new HttpEntity(headers);
        // The key travels as the APPID query parameter. With lat 55.75, lon 37.62 and key k, the
        // path becomes /forecast?lat=55.75&lon=37.62&APPID=k. An error status makes exchange throw
        // rather than return a response.
        return restTemplate.exchange(baseUrl.concat("/forecast?lat={lat}&lon={lon}&APPID={apikey}"), HttpMethod.GET, request, ThreeHoursForecast.class, urlParams);
    }
}
