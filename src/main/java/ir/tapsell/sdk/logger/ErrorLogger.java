/*
 * Sends each caught throwable to logcat at error level under one tag, with its text and stack
 * trace.
 */
package ir.tapsell.sdk.logger;

import android.util.Log;

/**
 * Writes errors that the SDK catches to the Android log.
 */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    public static void log(final Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
