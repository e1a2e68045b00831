/*
 * Both methods log at info level under TAG; the second also attaches the throwable's stack trace.
 */
package com.quanenia.helper;

import android.util.Log;

/**
 * Logging helpers sharing one tag.
 */
public final class LogUtils {
    private static String TAG = "QuaneniaActivity";

    public static void logInfo(String msg){
        Log.i(TAG, msg);
    }

    public static void logInfoWithError(String msg, Throwable e){
        Log.i(TAG, msg, e);
    }
}
