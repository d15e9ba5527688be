/*
 * Forwards a click on whatever view it is attached to into the activity's onYahooClick, keeping no
 * other state.
 */
package com.norterix.zontik.DetailedForecast;

import android.view.View;

final class YahooClickListener implements View.OnClickListener {
    final DetailedForecastActivity_ activity;

    YahooClickListener(DetailedForecastActivity_ activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onYahooClick();
    }
}
