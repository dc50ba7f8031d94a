/*
 * Thin wrappers that send verbose and warning lines to android.util.Log under one fixed tag.
 */
package app.log;

import android.util.Log;

/**
 * The install referrer's log lines.
 */
public final class Logger {

    private static final String TAG = "InstallReferrer";

    private Logger() {
    }

    public static void logVerbose(String message) {
        Log.v(TAG, message);
    }

    public static void logWarn(String message) {
        Log.w(TAG, message);
    }
}
