/*
 * Stand-in for Crashlytics crash reporting, a service that no registry here serves: it writes the
 * reported throwable to the log instead of sending it.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Logged exception", throwable);
    }
}
