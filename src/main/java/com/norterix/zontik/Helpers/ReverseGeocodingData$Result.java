package com.norterix.zontik.Helpers;

/**
 * The field name must match the JSON key address_components exactly.
 */
public class ReverseGeocodingData$Result {


    public ReverseGeocodingData$Result$AddressComponent[] address_components;
}
