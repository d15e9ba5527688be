/*
 * Initializes Parse at application start with appId and clientId, which must be set before this
 * runs.
 */
package com.norterix.zontik;

import android.app.Application;

import com.parse.Parse;

public class ZontikApplication extends Application {
	
	protected String appId;
	protected String clientId;
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    Parse.initialize(this, appId, clientId);
	}
}
