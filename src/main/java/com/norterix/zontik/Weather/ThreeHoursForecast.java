/*
 * Holds a parsed forecast list and answers whether any slot on a given calendar day reports rain.
 * rains walks every slot and keeps those whose dt_txt falls on the same local date as the
 * argument. It returns true at the first weather entry in such a slot whose main is Rain.
 */
package com.norterix.zontik.Weather;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class ThreeHoursForecast {

    public List<Dt> list;

    public boolean rains(DateTime date)
    {
        for (Dt dt : list) {
            if (dt.sameDay(date)) {
                for (Dt.Weather wi : dt.weather) {
                    // The match is exact and case sensitive, so a main of rain or Drizzle does not
                    // count.
                    if (wi.main.equals("Rain")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static class Dt {

        public String dt_txt;
        public Weather[] weather;

        public DateTime getDateTime()
        {
            Locale locale = new Locale("en");
            // The pattern is parsed in the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
            DateTime dt_date;

            try {
                dt_date = new DateTime(format.parse(dt_txt));
            }
            catch (ParseException px) {
                Log.e("com.norterix.zontik", "Failed to parse date");
                // An unparsable dt_txt falls back to the current time, so that slot counts as
                // today.
                dt_date = new DateTime();
            }

            return dt_date;
        }

        public boolean sameDay(DateTime date)
        {
            // Both sides are reduced to their local date before comparing, and the slot's time is
            // parsed again on every call.
            return date.toLocalDate().equals(getDateTime().toLocalDate());
        }

        public static class Weather {

            public String main;
        }
    }
}
