// Stand-in for the JPush Android SDK's JPushInterface (cn.jpush.android.api). The push service can't
// be reached from here: init does nothing, so no registration id and no push ever arrive;
// clearAllNotifications really clears the app's notifications.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {

    /** The SDK's own logging switch; the stand-in logs nothing. */
    public static void setDebugMode(boolean debug) {
    }

    /** Would connect to the push service and register the device; there is no service to reach here. */
    public static void init(Context context) {
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
