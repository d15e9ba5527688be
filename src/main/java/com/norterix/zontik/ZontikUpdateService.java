/*
 * Background service that redraws the home-screen widgets with a rain, good-weather or unknown
 * icon plus an optional city name. onStart first restyles the widgets from preferences, then
 * requests a location; the callback fetches a forecast and reverse-geocodes a city over Wi-Fi or,
 * if allowed, mobile data, and hands both to showForecast. showForecast compares the rain result
 * with the stored rain status, plays a notification sound when it turns to rain, stores status and
 * city in shared preferences and writes the icon to every widget. The key, client and color fields
 * are not set here; the subclass fills them in onCreate before any start.
 */
package com.norterix.zontik;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.norterix.zontik.Helpers.GeocodingService;
import com.norterix.zontik.Helpers.LocationFinder;
import com.norterix.zontik.Helpers.ReverseGeocodingData;
import com.norterix.zontik.Weather.ThreeHoursForecast;
import com.norterix.zontik.Weather.WeatherService;

import org.joda.time.DateTime;

public class ZontikUpdateService extends Service {

	// flags
	public static boolean pendingUpdateFlag = false;
	/**
	 * While true, the widget provider's onUpdate checks for a newly added widget and then the
	 * change flags below in order; while false it runs the time-window check instead.
	 */
	public static boolean widgetAddedFlag = false;
	/**
	 * Cleared by the provider when it forces a refresh because of it.
	 */
	public static boolean forecastChangedFlag = false;
	/**
	 * Makes the provider rerun its time-window check instead of updating unconditionally.
	 */
	public static boolean timeChangedFlag = false;
	public static boolean cityDisplayChangedFlag = false;
	/**
	 * Set by the color picker listener whenever the chosen color differs from the current one.
	 */
	public static boolean cityColorChangedFlag = false; 
	
	/**
	 * Filled from string resources by the subclass's onCreate; every field ending in Key is a
	 * shared-preferences key.
	 */
	protected String logTag;
	protected String rainStatusKey;
	protected String apiKey;
	protected String prefsName;
	protected String unknownWeatherKey;
	protected String forecastChoiceKey;
	protected String cityPreferenceKey;
	protected String cityColorKey;
	protected String use3gKey;
	protected String cityDisplayKey;
	protected String soundEnabledKey;
	/**
	 * Color for the city name when no color preference is stored.
	 */
	protected Integer defaultCityColor;
	/**
	 * Clients for the forecast and reverse-geocoding requests; their responses are read through
	 * getBody().
	 */
	protected WeatherService forecastService;
	protected GeocodingService geocodingService;
	
	/**
	 * Ids from the starting intent's EXTRA_APPWIDGET_IDS; every redraw loops over this array, and
	 * the provider's startUpdateService always puts it there.
	 */
	protected int[] widgetIds;
	/**
	 * Latest forecast, or null when location, network or the request failed; showForecast draws
	 * the unknown icon for null.
	 */
	protected ThreeHoursForecast forecast;

	protected AppWidgetManager appWidgetManager;
	/**
	 * Reassigned by updateWidgetAppearance and showForecast; updateForecastForLocation reads the
	 * mobile-data setting from it.
	 */
	private SharedPreferences prefs;
	/**
	 * Last reverse-geocoded city, or null when geocoding failed or gave a non-OK status.
	 */
	private String cityName;
	
	private int forecastChoice;
	
	
	@Override
	public void onStart(Intent intent, int startId){
		// widgetIds is read before any drawing because every redraw loops over it.
		appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		widgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		Log.w(logTag, "ZontikUpdateService trying to update weather");
		
		// update widget appearance (color etc)
		updateWidgetAppearance();
		
		// get location for weather forecast
		try{
	    	// The location arrives through WidgetLocationCallback, which calls
	    	// updateForecastForLocation; an exception here clears forecast and city so the unknown
	    	// icon is drawn.
	    	LocationFinder locationSearch = new LocationFinder(this);
	    	locationSearch.requestLocation(this, new WidgetLocationCallback(this));
		}catch(Exception e){
			Log.e(logTag, "Failed to get location");
			Log.e(logTag, e.toString());
	    	forecast = null;
	    	cityName = null;
		}
	    	    
	    // update widget
	    showForecast(forecast, cityName);
	    
	    // cleanup
	    stopSelf();        
	    super.onStart(intent, startId);
	}
	
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so clients cannot bind; the service is only started.
		return null;
	}
	
	
	/**
	 * Checks connectivity, then fetches forecast and city for the location and redraws the
	 * widgets; no network, a null location or any exception leaves forecast null, which shows the
	 * unknown icon.
	 */
	protected void updateForecastForLocation(Location location){
		boolean connected = false;
		// check for Wi-Fi first
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null when the device has no network of that type, which counts as
		// not connected.
		NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		if(activeNetwork != null){
			connected = activeNetwork.isConnected();
		}else{
			Log.w(logTag, "Wi-Fi not available, probing for 3G");
		}
		// Wi-Fi is not connected, so try mobile data if the user allows it
		if(!connected && prefs.getBoolean(use3gKey, false)){
			// Mobile data is probed only when Wi-Fi is not connected and the use-3G preference is
			// true; it defaults to false.
			activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(activeNetwork != null){
				connected = activeNetwork.isConnected();
			}else{
				Log.w(logTag, "3G not available");
				connected = false;
			}
		}
		// null any previous forecast results
    	forecast = null; 
    	
        if(!connected){
        	Log.e(logTag, "Internet is off, so unable to get forecast");
        }
        else{
    		if(location == null){
    			Log.e(logTag, "Location is null, so unable to get forecast");
    		}
    		else{
		    	try{
		    	     // Both services get the coordinates as strings from Double.toString, e.g.
		    	     // 52.5 becomes "52.5".
		    	     String latitude = Double.toString(location.getLatitude());
		    	     String longitude = Double.toString(location.getLongitude());
		
		    		 // An exception here skips geocoding, and the catch below clears both forecast
		    		 // and city.
		    		 forecast = forecastService.fetchForecast(latitude, longitude, apiKey).getBody();
		    		 
		    	     // also reverse geocode
		       		 String localeName;
		    		 try{
		    			 // Locale.toString gives a string such as en_US, passed to the geocoder as
		    			 // the language.
		    			 localeName = getResources().getConfiguration().locale.toString();   			 
		    		 }catch(NullPointerException e){
		    			 Log.e(logTag, "Failed to get locale, falling back to English");
		    			 localeName = "en";
		    		 }
		    		 // reverseGeocode catches its own errors, so a geocoding failure only nulls
		    		 // the city and keeps the forecast.
		    		 cityName = reverseGeocode(latitude, longitude, localeName);
		    		 
		    	}
		    	catch(Exception e){
		    		Log.e(logTag, "Failed to get weather forecast");
		    		Log.e(logTag, e.toString());
		    		forecast = null;
		    		cityName = null;
		    	}
    		}
		}
        
        // update widget
        showForecast(forecast, cityName);
	}
	
	/**
	 * Returns the city only when the response status is exactly "OK"; any other status or any
	 * exception gives null.
	 */
	private String reverseGeocode(String latitude, String longitude, String locale){
		String cityName = null;
		try{
			ReverseGeocodingData geocodingData = geocodingService.reverseGeocode(latitude, longitude, locale).getBody();
			if("OK".equals(geocodingData.status)){
				cityName = geocodingData.getCity();
			}
		}catch(Exception e){
			Log.e(logTag, "Failed to get reverse geolocation data");
		}
		return cityName;
	}
	
	/**
	 * Restyles the city text view on every widget before the forecast arrives: colored and visible
	 * when city display is on (default true), hidden otherwise. It also sets prefs for the later
	 * steps.
	 */
	protected void updateWidgetAppearance(){
		// get preferences
		prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Integer color = prefs.getInt(cityColorKey, defaultCityColor);
		boolean showCity = prefs.getBoolean(cityDisplayKey, true);
		
		// needs to go through the loop to update all widgets
		for(int appWidgetId : widgetIds){
			// initialize probably not needed, image gets replaced with forecast
			RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.zontik_widget_layout);
			if(showCity){
	    		Log.w(logTag, "City name display enabled, updating color");
	    		remoteViews.setTextColor(R.id.zontik_city_textview, color);
	    		remoteViews.setViewVisibility(R.id.zontik_city_textview, View.VISIBLE);
	    	}else{
	    		Log.w(logTag, "City name display disabled");
	    		remoteViews.setViewVisibility(R.id.zontik_city_textview, View.GONE);
	    	}
			// set activity opener
    		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
    		// Tapping the widget's main layout opens MainActivity; with the same intent, request
    		// code 0 and flags 0, every widget gets an equal PendingIntent.
    		remoteViews.setOnClickPendingIntent(R.id.zontik_widget_main_layout, PendingIntent.getActivity(getApplicationContext(), 0, intent, 0));
    		// updateAppWidget replaces the widget's whole view with this RemoteViews, so the click
    		// intent has to be set again on every redraw.
    		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}
	
	
	/**
	 * Picks the icon from the forecast and draws it on every widget; a null forecast draws the
	 * unknown icon and falls back to the city saved by an earlier update.
	 */
	protected void showForecast(ThreeHoursForecast forecast, String city){
		prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		int resourceID;
		if(forecast != null){
			Log.w(logTag, "Got weather forecast successfully");
			boolean rains;
			// decide what to show (day or night)
			forecastChoice = prefs.getInt(forecastChoiceKey, 0);
			// forecastChoice 1 asks about tomorrow instead of today.
			DateTime dt = new DateTime();
			// forecastChoice 1 checks rain for this same time tomorrow; any other value, including
			// the default 0, checks the current time.
			if(forecastChoice == 1){
				rains = forecast.rains(dt.plusDays(1));
			}else{
				rains = forecast.rains(dt);
			}
			// rainy weather icon
			resourceID = R.drawable.rainy_weather;
			// play sound if rain status changes and sound enabled
	    	if(!prefs.getBoolean(rainStatusKey, false) && rains){
	    		// The stored rain status (default false) holds the previous result, so sound plays
	    		// only on a false-to-true change, e.g. stored false and rains true, never for rain
	    		// after rain.
	    		Log.w(logTag, "Rain status changed from false to true - might need to notify with sound");
	    		// notify if weather went from good to rainy
	    		if(prefs.getBoolean(soundEnabledKey, true)){
	    			Log.w(logTag, "Sound notification is on - playing sound");
    				try {
    					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    					Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
    					// Any failure to get or play the ringtone is logged and ignored, so the
    					// widgets still update.
    					r.play();
    				} catch (Exception e) { 
    					Log.e(logTag, "Could not play notification sound");
    				}
	    		}else{
	    			Log.w(logTag, "Sound is off - skipping sound notification");
	    		}
	    	}
	    	// update rain status
	    	prefs.edit().putBoolean(rainStatusKey, rains).commit();
	    	// resourceID starts as the rainy icon and is switched only when there is no rain.
	    	if(!rains){
	    		// good weather icon
	    		resourceID = R.drawable.good_weather;
	    	}

	    	// update unknown weather status
	    	prefs.edit().putBoolean(unknownWeatherKey, false).commit();
	    	
	    	boolean showCity = prefs.getBoolean(cityDisplayKey, true);

			// get city color
			Integer color = prefs.getInt(cityColorKey, defaultCityColor);
	    	
			// update city name
	    	if(showCity){
	    		// Saves the city for later unknown-weather redraws; a null city saves an empty
	    		// string, which that branch treats as no city.
	    		if(city != null){
	    			prefs.edit().putString(cityPreferenceKey, city).commit();
	    		}else{
	    			prefs.edit().putString(cityPreferenceKey, "").commit();
	    		}
	    	}
	    	
	    	// needs to go through the loop to update all widgets
	    	for(int appWidgetId : widgetIds){
	    		RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.zontik_widget_layout);
	    		remoteViews.setImageViewResource(R.id.zontik_imageview, resourceID);
	    		if(showCity){
	    			// A null city hides the text view even though city display is on.
	    			if(city != null){
		    			remoteViews.setTextViewText(R.id.zontik_city_textview, city);
		    			remoteViews.setTextColor(R.id.zontik_city_textview, color);
		    			remoteViews.setViewVisibility(R.id.zontik_city_textview, View.VISIBLE);
	    			}else{
	    				remoteViews.setViewVisibility(R.id.zontik_city_textview, View.GONE);
	    			}
	    		}else{
	    			remoteViews.setViewVisibility(R.id.zontik_city_textview, View.GONE);
	    		}
	    		// set activity opener
	    		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
	    		remoteViews.setOnClickPendingIntent(R.id.zontik_widget_main_layout, PendingIntent.getActivity(getApplicationContext(), 0, intent, 0));
	    		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	    	}
		}else{
			Log.w(logTag, "Showing unknown weather sign");
			// unknown weather icon
			resourceID = R.drawable.unknown_weather;
			// update unknown weather status
	    	prefs.edit().putBoolean(unknownWeatherKey, true).commit();

			boolean showCity = prefs.getBoolean(cityDisplayKey, true);

			// City saved by the last successful update with city display on; empty when none was
			// found.
			String prevCity = prefs.getString(cityPreferenceKey, "");
    		
			// needs to go through the loop to update all widgets
	    	for(int appWidgetId : widgetIds){
	    		RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.zontik_widget_layout);
	    		remoteViews.setImageViewResource(R.id.zontik_imageview, resourceID);
	    		if(showCity){
	    			// keep showing the last known city name
					if(!"".equals(prevCity)){
		    			// An empty saved city leaves the text view as the fresh layout defines it.
		    			remoteViews.setTextViewText(R.id.zontik_city_textview, prevCity);
		    			remoteViews.setViewVisibility(R.id.zontik_city_textview, View.VISIBLE);
	    			}
	    		}else{
	    			remoteViews.setViewVisibility(R.id.zontik_city_textview, View.GONE);
	    		}
	    		// set activity opener
	    		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
	    		remoteViews.setOnClickPendingIntent(R.id.zontik_widget_main_layout, PendingIntent.getActivity(getApplicationContext(), 0, intent, 0));
	    		// Runs for each id even without a forecast, so every widget shows the unknown icon
	    		// together with its tap-to-open intent.
	    		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	    	}
		}
	}
	
}
