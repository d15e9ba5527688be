package com.norterix.zontik.Helpers;

import java.util.Arrays;

public class ReverseGeocodingData {

    public String status;
    public Result[] results;


    /**
     * Returns null when results is null or empty. An empty first result throws at the fallback
     * line.
     */
    public String getCity()
    {
        if (results == null || results.length == 0) return null;

        // The first component typed "locality" wins, searching across all results in order.
        for (Result r : results) {
            for (Result.AddressComponent ac : r.address_components) {
                if (Arrays.asList(ac.types).contains("locality")) {
                    return ac.long_name;
                }
            }
        }

        // With no locality anywhere, the first component of the first result is used instead.
        return results[0].address_components[0].long_name;
    }

    /**
     * The field name must match the JSON key address_components exactly.
     */
    public static class Result {

        public AddressComponent[] address_components;

        /**
         * Gson fills these fields by name from the response JSON.
         */
        public static class AddressComponent {

            public String long_name;
            public String[] types;
        }
    }
}
