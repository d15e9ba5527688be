package com.norterix.zontik.Weather;

import java.util.List;

import org.joda.time.DateTime;

public class ThreeHoursForecast {

    public List<ThreeHoursForecast$Dt> list;

    /**
     * Returns true if any three-hour slot on the same calendar day as date has a "Rain" condition.
     * Throws if list is null.
     */
    public boolean rains(DateTime date)
    {
        for (ThreeHoursForecast$Dt dt : list) {
            if (dt.sameDay(date)) {
                for (ThreeHoursForecast$Dt$Weather wi : dt.weather) {
                    // The comparison is exact and case-sensitive, and a null main throws.
                    if (wi.main.equals("Rain")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
