// Stand-in for the AndBase library (com.ab.*): debug logging; prepareLog starts a clock that d(..., true) reports.
package com.ab.util;

import android.content.Context;
import android.util.Log;

public class AbLogUtil {

    private static long startTime = System.currentTimeMillis();

    public static void prepareLog(Context context) {
        startTime = System.currentTimeMillis();
    }

    public static void prepareLog(Class<?> clazz) {
        startTime = System.currentTimeMillis();
    }

    public static void d(Class<?> clazz, String message) {
        Log.d(clazz.getSimpleName(), message);
    }

    /** With timed, adds the milliseconds since the last prepareLog. */
    public static void d(Class<?> clazz, String message, boolean timed) {
        d(clazz, timed ? message + " (" + (System.currentTimeMillis() - startTime) + " ms)" : message);
    }
}
