package com.norterix.zontik.DetailedForecast;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ScrollView;

import com.norterix.zontik.TrackerActivity;

/**
 * Lists the detailed forecast sites; each panel opens its site in the browser. The subclass fills
 * the URLs and the views.
 */
public class DetailedForecastActivity extends TrackerActivity {

	protected ScrollView scrollView;
	protected String yahooUrl;
	protected String weatherComUrl;
	protected String openWeatherMapUrl;
	protected String gismeteoUrl;

	public void afterViews() {
		Drawable background = scrollView.getBackground();
		if (background != null) {
			background.setAlpha(60);
		}
	}

	public void onGismeteoClick() {
		openUrl(gismeteoUrl);
	}

	public void onYahooClick() {
		openUrl(yahooUrl);
	}

	public void onWeatherComClick() {
		openUrl(weatherComUrl);
	}

	public void onOpenWeatherMapClick() {
		openUrl(openWeatherMapUrl);
	}

	private void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
