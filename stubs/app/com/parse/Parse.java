// Stand-in for the Parse push and analytics client, whose backend can't be had here. It only logs
// what the app hands it; nothing leaves the device.
package com.parse;

import android.content.Context;
import android.util.Log;

public final class Parse {

    public static void initialize(Context context, String applicationId, String clientKey) {
        Log.i("Parse", "initialize " + applicationId + " " + clientKey);
    }
}
