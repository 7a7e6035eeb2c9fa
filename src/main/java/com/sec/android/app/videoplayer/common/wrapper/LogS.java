/*
 * Sends log output either to the standard Android Log methods or, on shipped non-eng builds, to
 * other Log methods found by reflection. The ship flag comes from calling Debug.isProductShip by
 * reflection and comparing the result to 1. DEBUG is true unless that flag is set on a build that
 * is not eng. The stackTrace helpers take the current call stack from a new Exception and print
 * all of it or part of it at info level.
 */
package com.sec.android.app.videoplayer.common.wrapper;

import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.sec.android.app.videoplayer.util.MethodReflector;

public class LogS {
    /**
     * True only when the reflective call returns an Integer equal to 1. Any other result leaves it
     * false, which makes DEBUG true.
     */
    public static final boolean IS_PRODUCT_SHIP = (Integer.valueOf(1).equals(MethodReflector.invoke(null, MethodReflector.getMethod(Debug.class, "isProductShip"))));
    public static final boolean IS_ENG_MODE = ("eng".equals(Build.TYPE));
    /**
     * A shipped user build gives false, a shipped eng build gives true, and a build that is not
     * shipped gives true.
     */
    public static final boolean DEBUG = ((IS_PRODUCT_SHIP) ? IS_ENG_MODE : true);
    /**
     * A length value that means no limit.
     */
    public static int PRINT_ALL_TRACE = -1;
    public static final String TAG = "LogS";

    public static void v(String tag, String log) {
        if (DEBUG) {
            Log.v(tag, log);
        } else {
            // The method is looked up by name on each call, and the result of the call is
            // discarded.
            MethodReflector.invoke(null, MethodReflector.getMethod(Log.class, "secV", String.class, String.class), tag, log);
        }
    }

    public static void d(String tag, String log) {
        if (DEBUG) {
            Log.d(tag, log);
        } else {
            MethodReflector.invoke(null, MethodReflector.getMethod(Log.class, "secD", String.class, String.class), tag, log);
        }
    }

    public static void i(String tag, String log) {
        if (DEBUG) {
            Log.i(tag, log);
        } else {
            MethodReflector.invoke(null, MethodReflector.getMethod(Log.class, "secI", String.class, String.class), tag, log);
        }
    }

    public static void w(String tag, String log) {
        if (DEBUG) {
            Log.w(tag, log);
        } else {
            MethodReflector.invoke(null, MethodReflector.getMethod(Log.class, "secW", String.class, String.class), tag, log);
        }
    }

    public static void e(String tag, String log) {
        if (DEBUG) {
            Log.e(tag, log);
        } else {
            MethodReflector.invoke(null, MethodReflector.getMethod(Log.class, "secE", String.class, String.class), tag, log);
        }
    }

    public static void stackTrace() {
        // Passes the no-limit value unchanged, so the whole stack from the caller upward is
        // printed.
        _stackTrace(null, PRINT_ALL_TRACE);
    }

    /**
     * Adds 2 for the two frames _stackTrace skips. Length 3 gives a limit of 5, and the loop
     * prints frames 2 to 4, which is three lines starting at the caller.
     */
    public static void stackTrace(int length) {
        _stackTrace(null, length + 2);
    }

    public static void stackTrace(String tag, int length) {
        _stackTrace(tag, length + 2);
    }

    private static void _stackTrace(String tag, int length) {
        StringBuffer stacktrace = new StringBuffer();
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        int len = stackTrace.length;

        // A limit larger than the stack depth is ignored, so the loop never reads past the end of
        // the array.
        if (length != PRINT_ALL_TRACE && len > length) {
            len = length;
        }

        if (tag == null) {
            tag = TAG;
        }

        // Skip this helper and its public caller
        for (int x = 2; x < len; x++) {
            stacktrace.append(stackTrace[x].toString() + "\n");
        }

        // Uses Log.i directly and does not go through the DEBUG switch that the other methods use.
        Log.i(tag, "------------ Stacktrace ---------------");
        Log.i(tag, stacktrace.toString());
    }
}
