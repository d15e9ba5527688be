/*
 * Forwards a click on whatever view it is attached to into the activity's onWeatherComClick,
 * keeping no other state.
 */
package com.norterix.zontik.DetailedForecast;

import android.view.View;

final class WeatherComClickListener implements View.OnClickListener {
    final DetailedForecastActivity_ activity;

    WeatherComClickListener(DetailedForecastActivity_ activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onWeatherComClick();
    }
}
