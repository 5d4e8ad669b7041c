package com.normeno.lib.log;

/**
 * Debounce: each check passes at most once per second. Taps share one interval, repeated
 * request errors (canExecute) have their own.
 */
public class ClickUtils {

    private static final long INTERVAL_MILLIS = 1000;
    private static long lastClickTime;
    private static long lastExecuteTime;

    /**
     * True when the last passing tap is more than a second ago; a passing tap restarts the interval.
     */
    public static boolean isValid() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > INTERVAL_MILLIS) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public static boolean isValidClick() {
        return isValid();
    }

    public static boolean isFastClick() {
        return isValid();
    }

    public static boolean click() {
        return isValid();
    }

    public static boolean canExecute() {
        long now = System.currentTimeMillis();
        if (now - lastExecuteTime > INTERVAL_MILLIS) {
            lastExecuteTime = now;
            return true;
        }
        return false;
    }
}
