/*
 * Reports whether the user allows this app's notifications, and asks the JPush SDK to clear all of
 * its notifications.
 */
package com.normeno.app.saas.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import cn.jpush.android.api.JPushInterface;

public class NotificationUtils {


    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }


    public static void clearNotifications(Context context) {
        JPushInterface.clearAllNotifications(context);
    }
}
