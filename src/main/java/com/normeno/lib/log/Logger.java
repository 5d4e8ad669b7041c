/*
 * Every method ends in android.util.Log. log, d, debug, logObject and logWithTag write at debug
 * level; i and info at info; print at verbose; error and e at error. Overloads without a tag use
 * "SaaS".
 */
package com.normeno.lib.log;

import android.util.Log;

/**
 * The project's log facade over android.util.Log (tag "SaaS" unless one is given).
 */
public class Logger {

    private static final String TAG = "SaaS";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null", so Log always gets a message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(Object msg) {
        // An object is logged by its toString, or as "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logObject(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Verbose, the lowest level, unlike the other tagged helpers.
     */
    public static void print(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
