// Stand-in for the Parse installation record: saving only logs, with no network.
package com.parse;

import android.util.Log;

public final class ParseInstallation {

    private static final ParseInstallation current = new ParseInstallation();

    public static ParseInstallation getCurrentInstallation() {
        return current;
    }

    public void saveInBackground() {
        Log.i("Parse", "saveInBackground");
    }
}
