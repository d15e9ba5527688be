// Stand-in for Parse analytics: logs each app open, with no network.
package com.parse;

import android.content.Intent;
import android.util.Log;

public final class ParseAnalytics {

    public static void trackAppOpened(Intent intent) {
        Log.i("Parse", "trackAppOpened");
    }
}
