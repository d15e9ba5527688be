/*
 * Fills four URL fields from string resources, then inflates the detailed forecast layout and
 * wires its views. Each setContentView overload first lets the base class install the content and
 * then runs setupViews. setupViews looks up the scroll view, attaches a click listener to each of
 * four provider layouts and finally calls afterViews. Each listener holds this activity and
 * forwards a click to the matching on...Click method.
 */
package com.norterix.zontik.DetailedForecast;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.norterix.zontik.R;

public final class DetailedForecastActivity_
        extends DetailedForecastActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Resources resources_ = getResources();
        this.yahooUrl = resources_.getString(R.string.yahoo_url);
        this.weatherComUrl = resources_.getString(R.string.weathercom_url);
        this.openWeatherMapUrl = resources_.getString(R.string.openweathermap_url);
        this.gismeteoUrl = resources_.getString(R.string.gismeteo_url);
        // The URL fields are assigned before super.onCreate, so they already hold their values
        // while the base onCreate runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailed_forecast_activity);
    }

    private void setupViews() {
        scrollView = ((ScrollView) findViewById(R.id.detailed_forecast_main_scrollview));
        {
            View view = findViewById(R.id.gismeteo_detailed_forecast_layout);
            // A layout absent from the current content view is skipped instead of failing, so
            // content without one of these layouts still works.
            if (view != null) {
                view.setOnClickListener(new GismeteoClickListener(this));
            }
        }
        {
            View view = findViewById(R.id.yahoo_detailed_forecast_layout);
            if (view != null) {
                view.setOnClickListener(new YahooClickListener(this));
            }
        }
        {
            View view = findViewById(R.id.weathercom_detailed_forecast_layout);
            if (view != null) {
                view.setOnClickListener(new WeatherComClickListener(this));
            }
        }
        {
            View view = findViewById(R.id.openweathermap_detailed_forecast_layout);
            if (view != null) {
                view.setOnClickListener(new OpenWeatherMapClickListener(this));
            }
        }
        // afterViews runs only after all lookups above, so it sees scrollView and the listeners in
        // place.
        afterViews();
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupViews();
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupViews();
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        setupViews();
    }
}
