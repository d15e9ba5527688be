/*
 * Forwards a click on whatever view it is attached to into the activity's onOpenWeatherMapClick,
 * keeping no other state.
 */
package com.norterix.zontik.DetailedForecast;

import android.view.View;

final class OpenWeatherMapClickListener implements View.OnClickListener {
    final DetailedForecastActivity_ activity;

    OpenWeatherMapClickListener(DetailedForecastActivity_ activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onOpenWeatherMapClick();
    }
}
