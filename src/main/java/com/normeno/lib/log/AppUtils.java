/*
 * Reads package, application and process facts through the PackageManager and ActivityManager,
 * with fallbacks ("", 0, the package name) when a lookup yields nothing. handleTouchDown takes a
 * touch event, the focused view and an activity, and hides the soft keyboard through hideKeyboard
 * when a focused EditText is touched outside.
 */
package com.normeno.lib.log;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * App facts (version, debug flag, process name) and keyboard helpers.
 */
public class AppUtils {

    public static Context getContext() {
        return AppContext.getContext();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package record; a missing package yields null, which
            // each caller checks.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // The int version code, or 0 when the package record is missing.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The version name reported with crashes.
     */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static boolean isDebug(Context context) {
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getCurrentProcessName() {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            // Matches this process by pid; the list can be null, hence the check above.
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Falls back to the package name, which is the default name of the app's main process.
        return getContext().getPackageName();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A touch outside the focused EditText hides the keyboard.
     */
    public static void handleTouchDown(MotionEvent ev, View focus, Activity activity) {
        // Any other focused view, or none, leaves the keyboard as it is.
        if (focus instanceof EditText) {
            Rect rect = new Rect();
            focus.getGlobalVisibleRect(rect);
            // A touch inside the field's visible area keeps the keyboard up, so taps within the
            // field still place the cursor.
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                hideKeyboard(focus);
            }
        }
    }
}
