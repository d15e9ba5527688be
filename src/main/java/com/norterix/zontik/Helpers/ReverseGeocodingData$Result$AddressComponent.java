package com.norterix.zontik.Helpers;

/**
 * Gson fills these fields by name from the response JSON.
 */
public class ReverseGeocodingData$Result$AddressComponent {

    public String long_name;
    public String[] types;
}
