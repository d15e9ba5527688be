package com.norterix.zontik;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import org.joda.time.LocalTime;

/**
 * Decides on each update pass whether to start ZontikUpdateService_, and tracks the widget count
 * in preferences.
 */
public class ZontikWidgetProvider extends AppWidgetProvider {

	private SharedPreferences prefs;
	private String prefsName;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds){
		prefsName = context.getResources().getString(R.string.prefs_entry);
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// While widgetAddedFlag is set, scheduled passes only refresh for the first pending
		// reason, in this order: a new widget, forecast, unknown weather, time, city display, city
		// color.
		if(ZontikUpdateService.widgetAddedFlag){
			int currentNumberOfWidgets = prefs.getInt("numberOfWidgets", 0);
			// More ids than the stored count means a widget was just added, not a routine pass.
			if(appWidgetIds.length > currentNumberOfWidgets){
	    		// this is a real add request - reset the flag so that onUpdate called at regular intervals does not update the widget
	    		Log.w("com.norterix.zontik", "Added an extra widget, onUpdate() called by pressing OK");
	    		prefs.edit().putInt("numberOfWidgets", appWidgetIds.length).commit();
	    		ZontikUpdateService.widgetAddedFlag = false;
	    		// update widget appearance with forecast and whatnot
	    		startUpdateService(context, appWidgetManager);
			}else if(ZontikUpdateService.forecastChangedFlag){
	    		Log.w("com.norterix.zontik", "Forecast settings have changed, forcing update");
	    		ZontikUpdateService.forecastChangedFlag = false;
	    		startUpdateService(context, appWidgetManager);
			}else if(prefs.getBoolean("unknownWeather", false) == true){
	    		Log.w("com.norterix.zontik", "Weather is unknown, forcing update");
	    		// Clears forecastChangedFlag, not a flag for unknown weather, so this branch
	    		// repeats while "unknownWeather" stays true.
	    		ZontikUpdateService.forecastChangedFlag = false;
	    		startUpdateService(context, appWidgetManager);
			}else if(ZontikUpdateService.timeChangedFlag){
	    		Log.w("com.norterix.zontik", "Time settings have changed, forcing update");
	    		ZontikUpdateService.timeChangedFlag = false;
	    		updateIfInTimeWindow(context, appWidgetManager);
			}else if(ZontikUpdateService.cityDisplayChangedFlag){
	    		Log.w("com.norterix.zontik", "City display settings have changed, forcing update");
	    		ZontikUpdateService.cityDisplayChangedFlag = false;
	    		startUpdateService(context, appWidgetManager);
			}else if(ZontikUpdateService.cityColorChangedFlag){
	    		Log.w("com.norterix.zontik", "City name color changed, updating widget");
	    		ZontikUpdateService.cityColorChangedFlag = false;
	    		startUpdateService(context, appWidgetManager);
			}else{
	        	Log.w("com.norterix.zontik", "Did not add widgets, nothing to update");
			}
		}else{
	        updateIfInTimeWindow(context, appWidgetManager);
		}
	}


	/**
	 * Updates only between the saved start and end times; all four set to zero means no limit.
	 */
	private static void updateIfInTimeWindow(Context context, AppWidgetManager appWidgetManager){
		boolean timeOK = true;
		// check if the widget should be updated now, then start the widget update service
		Log.w("com.norterix.zontik", "onUpdate called on schedule");
		// get saved update start/end times
		SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.prefs_entry), Context.MODE_PRIVATE);
		int day_start_hour = prefs.getInt("updateStartHour", 0);
		int day_start_minute = prefs.getInt("updateStartMinute", 0);
		int day_end_hour = prefs.getInt("updateEndHour", 0);
		int day_end_minute = prefs.getInt("updateEndMinute", 0);
		// if all zeros, assume no restrictions on updating and update
		if(!(day_start_hour == 0 && day_start_minute == 0 && day_end_hour == 0 && day_end_minute == 0)){
		    LocalTime start = new LocalTime(day_start_hour, day_start_minute);
			LocalTime end = new LocalTime(day_end_hour, day_end_minute);
			// determine if time is right for update
			LocalTime currentTime = new LocalTime();
			// Any time not after start and before end skips the update; a start later than the end
			// makes the window run across midnight.
			if(start.isAfter(end) ? !currentTime.isAfter(start) && !currentTime.isBefore(end) :
					!currentTime.isAfter(start) || !currentTime.isBefore(end)){
				timeOK = false;
			}
		}
		// update
		if(timeOK){
			Log.w("com.norterix.zontik", "Time is valid, trying to update widget");
			startUpdateService(context, appWidgetManager);
		}else{
			Log.w("com.norterix.zontik", "Wrong time to update widget");
		}
	}


    /**
     * Always sends every widget of this provider, whatever ids onUpdate received.
     */
    private static void startUpdateService(Context context, AppWidgetManager appWidgetManager){
		// get all the widgets to update
        int[] allWidget = appWidgetManager.getAppWidgetIds(new ComponentName(context, ZontikWidgetProvider.class));
        Intent intent = new Intent(context.getApplicationContext(), ZontikUpdateService_.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidget);
        context.startService(intent);
    }

	
	@Override
	public void onReceive(Context context, Intent intent){
	    Log.v("com.norterix.zontik", "onReceive called");
	    // Log.v throws on a null message, so an intent without an action fails here.
	    Log.v("com.norterix.zontik", intent.getAction());
	    prefsName = context.getResources().getString(R.string.prefs_entry);
	    prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	    // check for deleted widgets
        if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())){
	    	int numberOfWidgets = prefs.getInt("numberOfWidgets", 0);
	    	// The count never goes below zero.
	    	if(numberOfWidgets > 0){
	    	    Log.w("com.norterix.zontik", "Widget deleted, decrementing number of widgets: now "+(numberOfWidgets-1));
	    		prefs.edit().putInt("numberOfWidgets", numberOfWidgets-1).commit();
	    	}
	    }
	    // reset the widget count on deleting the last widget
	    if(AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())){
	    	prefs.edit().putInt("numberOfWidgets", 0).commit();
	    }
	    // reload the widgets when the provider is enabled again
	    if(AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(intent.getAction())){
	    	// The count survives a reboot in preferences, so positive means widgets exist to
	    	// redraw.
	    	if(prefs.getInt("numberOfWidgets", 0) > 0){
	    	    Log.w("com.norterix.zontik", "Reloading widget after reboot");
	    	    startUpdateService(context, AppWidgetManager.getInstance(context));
	    	}
	    }
	    // have the widget be added again if the app is updated
	    if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())){
	    	Log.w("com.norterix.zontik", "Received ACTION_PACKAGE_REPLACED intent");
	        String myPackageName = context.getPackageName();
	        // parse the intent for the package name
	        Uri data = intent.getData();
	        if(data != null){
		        String receivedPackageName = data.getSchemeSpecificPart();
		    	Log.w("com.norterix.zontik", "Package name in intent is " + receivedPackageName);
		        // update the widget if the intended update context is same as this program's package name    	
		        if(receivedPackageName != null && receivedPackageName.equals(myPackageName)){
		        	Log.w("com.norterix.zontik", "Zontik has updated");
		        	if(prefs.getInt("numberOfWidgets", 0) > 0){
			    	    Log.w("com.norterix.zontik", "Reloading widget after app update");
			    	    startUpdateService(context, AppWidgetManager.getInstance(context));
			    	}
		       	}
	        }
	    }
	    super.onReceive(context, intent);
	}
	
}
