// Stand-in for the Parse push service: logs the activity that a push notification would open.
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class PushService {

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        Log.i("Parse", "setDefaultPushCallback " + cls.getSimpleName());
    }
}
