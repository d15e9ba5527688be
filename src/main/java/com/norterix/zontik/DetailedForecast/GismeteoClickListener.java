/*
 * Forwards a click on whatever view it is attached to into the activity's onGismeteoClick, keeping
 * no other state.
 */
package com.norterix.zontik.DetailedForecast;

import android.view.View;

final class GismeteoClickListener implements View.OnClickListener {
    final DetailedForecastActivity_ activity;

    GismeteoClickListener(DetailedForecastActivity_ activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onGismeteoClick();
    }
}
