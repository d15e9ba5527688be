/*
 * Shows the app's full-screen home screen, which also serves as the widget setup screen. On create
 * it registers Parse push and analytics and warns when no location provider is on. It then picks
 * the background from the stored rain status and shows the stored city name. OK sets the update
 * service's widgetAddedFlag, broadcasts an update to all of the provider's widgets and returns
 * RESULT_OK with the widget id, while Cancel and Back return RESULT_CANCELED. Other click handlers
 * open the forecast, settings, store and social links, and the info dialogs.
 */
package com.norterix.zontik;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.parse.ParseAnalytics;
import com.parse.ParseInstallation;
import com.parse.PushService;
import com.norterix.zontik.DetailedForecast.DetailedForecastActivity_;

public class MainActivity extends TrackerActivity {
	
	/**
	 * Static, so all instances share them; each onCreate refills them from resources before
	 * isLocationEnabled logs with logTag.
	 */
	private static String logTag;
	private static String rainStatusKey;
	private static String cityKey;
	private String prefsName;
	private SharedPreferences prefs;
	/**
	 * Keeps the field default of 0 unless the launching intent carries extras; onBackPressed and
	 * pressOK send it back to the caller.
	 */
	private int appWidgetId;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Push notifications with no other target open this activity.
        PushService.setDefaultPushCallback(this, MainActivity.class);
        ParseInstallation.getCurrentInstallation().saveInBackground();
        ParseAnalytics.trackAppOpened(getIntent());
        logTag = this.getResources().getString(R.string.log_key);
        rainStatusKey = this.getResources().getString(R.string.rain_status_preference_key);
        cityKey = this.getResources().getString(R.string.city_preference_key);
        prefsName = this.getResources().getString(R.string.prefs_entry);
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        View mainScrollView = findViewById(R.id.main_scrollview);
        // The dialog is built non-cancelable, so only its two buttons close it.
        if (!isLocationEnabled()) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getResources().getString(R.string.check_location_enabled_dialog_title));
			builder.setMessage(this.getResources().getString(R.string.check_location_enabled_dialog_message));
			builder.setNeutralButton(this.getResources().getString(R.string.go_to_settings), new MainOpenSettingsListener(this));
			builder.setCancelable(false).setPositiveButton(this.getResources().getString(R.string.cancel), new MainCancelListener(this));
			AlertDialog alert = builder.create();
			alert.show();
        }
        // With nothing stored the default is true, so the rain background shows before any weather
        // has been saved.
        if (prefs.getBoolean(rainStatusKey, true) == true) {
        	mainScrollView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_rain));
        } else {
			mainScrollView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_good_weather));
        }
        TextView cityName = (TextView) findViewById(R.id.location_textview);
		String city = prefs.getString(cityKey, "");
		// An empty string means no city is stored; GONE also frees the label's layout space.
		if (!"".equals(city)) {
			cityName.setText(this.getResources().getString(R.string.city_prefix) + ": " + city);
			cityName.setVisibility(View.VISIBLE);
		} else {
			cityName.setVisibility(View.GONE);
		}
		// Drawable alpha runs from 0 to 255, so 60 leaves the background at about 24% opacity.
		mainScrollView.getBackground().setAlpha(60);
		
		Bundle extras = getIntent().getExtras();
        // A launch without extras, such as from the launcher, leaves appWidgetId unchanged.
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        com.norterix.zontik.Helpers.TouchHighlight.addTouchHighlight(findViewById(R.id.good_weather_icon));
        com.norterix.zontik.Helpers.TouchHighlight.addTouchHighlight(findViewById(R.id.rain_icon));
        com.norterix.zontik.Helpers.TouchHighlight.addTouchHighlight(findViewById(R.id.unknown_weather_icon));
    }
    
    /**
     * Returns true if either GPS or network location is on. A null manager gives false, and an
     * exception while checking a provider counts as that provider being off.
     */
    private boolean isLocationEnabled() {
		LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return false;
		} else {
			boolean gps_enabled = false;
			boolean network_enabled = false;
			try {
				gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception ex) {
				Log.e(logTag, "Could not check GPS status");
			}
			try {
				network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception ex) {
				Log.e(logTag, "Could not check network location status");
			}
			return gps_enabled || network_enabled;
		}
	}
    
    @Override
    public void onBackPressed() {
    	Intent resultValue = new Intent();
    	resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    	// For a widget configuration screen, RESULT_CANCELED tells the widget host not to add the
    	// widget.
    	setResult(RESULT_CANCELED, resultValue);
        finish();
    }
    
    public void pressCancel(View view)
    {
    	Integer widgetCounter = prefs.getInt("numberOfWidgets", 0);
    	Log.v(logTag, "Canceled adding widget");
    	onBackPressed();
		return;
    }
    
    public void pressOK(View view)
    {
    	// update widget
    	ZontikUpdateService_.widgetAddedFlag = true;
		Log.v(logTag, "OK pressed, weather needs to be updated");
		Intent updateIntent = new Intent(this, ZontikWidgetProvider.class);
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// Collects the ids of every instance of this provider, so the broadcast refreshes all
		// placed widgets, not only appWidgetId.
		int[] widgetIds = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(
				new ComponentName(this.getApplication(), ZontikWidgetProvider.class));
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
		this.sendBroadcast(updateIntent);
		// send result
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // RESULT_OK with EXTRA_APPWIDGET_ID tells the host that setup for that widget is done.
        setResult(RESULT_OK, resultValue);
        finish();
    	return;
    }
    
    public void detailedForecast(View view) {
    	startActivity(new Intent(this, DetailedForecastActivity_.class));
    	return;
    }
    
    public void otherApps(View view) {
    	Intent goToMarket = new Intent(Intent.ACTION_VIEW);
    	try
    	{
    		// The market scheme opens the store app. If no activity handles it, the same intent is
    		// retried with the web store address.
    		goToMarket.setData(Uri.parse("market://search?q=pub:Example%20Apps%20Studio"));
    		startActivity(goToMarket);
    	} catch (ActivityNotFoundException e) {
    		goToMarket.setData(Uri.parse("http://play.google.com/store/search?q=pub:Example%20Apps%20Studio"));
    		startActivity(goToMarket);
    	}
    	return;
    }
    
    public void ourPartners(View view) {
    	Intent goToUrl = new Intent(Intent.ACTION_VIEW);
    	goToUrl.setData(Uri.parse("http://www.partner.example"));
    	startActivity(goToUrl);
    	return;
    }
    
    public void showInfoDialog(View view) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	// Title and message follow the tapped icon. Only the unknown-weather icon adds a settings
    	// button, and any other view gets a dialog with just the OK button below.
    	switch (view.getId()) {
    	case R.id.good_weather_icon:
			builder.setTitle(this.getResources().getString(R.string.good_weather_dialog_title));
			builder.setMessage(this.getResources().getString(R.string.good_weather_dialog_message));
    		break;
    	case R.id.rain_icon:
    		builder.setTitle(this.getResources().getString(R.string.rain_dialog_title));
			builder.setMessage(this.getResources().getString(R.string.rain_dialog_message));
    		break;
    	case R.id.unknown_weather_icon:
    		builder.setTitle(this.getResources().getString(R.string.unknown_weather_dialog_title));
			builder.setMessage(this.getResources().getString(R.string.unknown_weather_dialog_message));
			builder.setNeutralButton(this.getResources().getString(R.string.go_to_settings), new MainSettingsLauncherListener(this));
    		break;
    	default:
    	}
    	// Applies to every case, so each info dialog closes only through its OK button.
    	builder.setCancelable(false).setPositiveButton(this.getResources().getString(R.string.ok), new MainDismissListener(this));
		AlertDialog alert = builder.create();
		alert.show();
    	return;
    }
    
    public void vkontakte(View view) {
    	Intent goToUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getResources().getString(R.string.vk_link)));
    	startActivity(goToUrl);
    	return;
    }
    
    public void facebook(View view) {
    	Intent goToUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getResources().getString(R.string.fb_link)));
    	startActivity(goToUrl);
    	return;
    }
    
    public void goToSettings(View view) {
    	startActivity(new Intent(this, SettingsActivity_.class));
    	return;
    }
}
