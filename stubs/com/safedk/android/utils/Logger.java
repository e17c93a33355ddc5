// Stand-in for the SafeDK ad SDK's logger, which the game brings at run time; not packaged.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
