package com.norterix.zontik.Weather;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * One three-hour forecast slot, with its time text as returned by the API.
 */
public class ThreeHoursForecast$Dt {

    public String dt_txt;
    public ThreeHoursForecast$Dt$Weather[] weather;

    public DateTime getDateTime()
    {
        Locale locale = new Locale("en");
        // The English locale keeps digit parsing independent of the device locale. For example,
        // "2014-05-01 15:00:00" becomes that date and time in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        DateTime dt_date;

        try {
            dt_date = new DateTime(format.parse(dt_txt));
        }
        catch (ParseException px) {
            Log.e("com.norterix.zontik", "Failed to parse date");
            // An unparseable or null time falls back to a newly constructed value, which then
            // takes part in the comparison.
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

}
