/*
 * Reads the Parse app and client ids from string resources, then calls the base onCreate, which
 * initializes Parse with them.
 */
package com.norterix.zontik;

import android.content.res.Resources;

public final class ZontikApplication_ extends ZontikApplication
{

    @Override
    public final void onCreate() {
        Resources resources = getResources();
        appId = resources.getString(R.string.parse_app_id);
        clientId = resources.getString(R.string.parse_client_id);
        super.onCreate();
    }

}
