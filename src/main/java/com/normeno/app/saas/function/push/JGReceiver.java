/*
 * Handles JPush broadcasts. It logs a dump of every incoming extra and stores the registration id.
 * Custom messages, notifications, rich-push callbacks and connection changes are only logged. When
 * a notification is tapped, it opens the main screen if the user is logged in, or the login screen
 * if not, and passes the push extras to it. Any exception while handling is caught and printed, so
 * onReceive always returns normally.
 */
package com.normeno.app.saas.function.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.normeno.app.saas.ui.activity.LoginActivity;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.log.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JGReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Intents with no extras or no action are ignored entirely before anything is logged.
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            if (bundle == null || action == null) {
                return;
            }
            // describeExtras builds a full dump of the bundle for this debug line.
            Log.d("JIGUANG", "[JGReceiver] onReceive - " + action + ", mExtras: " + describeExtras(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
                String registrationId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                // getString gives null if the key is missing, and that null is saved as-is.
                AppPreferences.getInstance().saveRegistrationId(registrationId);
                Logger.log("JIGUANG", "[JGReceiver] 接收Registration Id : " + registrationId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
                Log.e("JIGUANG", "[JGReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
                Log.e("JIGUANG", "[JGReceiver] 接收到推送下来的通知");
                // getInt gives 0 when the notification id is absent.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.e("JIGUANG", "[JGReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
                Log.e("JIGUANG", "[JGReceiver] 用户点击打开了通知");
                // Only a tap on a notification starts a screen; every other action just logs.
                openFromNotification(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(action)) {
                Logger.log("JIGUANG", "[JGReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
                // Read from the intent with a default of false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w("JIGUANG", "[JGReceiver]" + action + " connected state change to " + connected);
            } else {
                Log.d("JIGUANG", "[JGReceiver] Unhandled intent - " + action);
            }
        } catch (Exception e) {
            // Any failure ends handling with only a printed stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Copies all push extras into the target screen. NEW_TASK is needed because a receiver's
     * context is not an activity, and CLEAR_TOP removes activities above an existing instance of
     * the target.
     */
    private void openFromNotification(Context context, Bundle bundle) {
        boolean isLogged = AppPreferences.getInstance().isLoggedIn();
        if (isLogged) {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.putExtras(bundle);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
        } else {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.putExtras(bundle);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(loginIntent);
        }

    }

    /**
     * Returns one line per bundle key, each prefixed with a newline; JSON in the EXTRA key is
     * expanded into one line per field.
     */
    private static String describeExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();


        for (String key : bundle.keySet()) {
            switch (key) {
                case "cn.jpush.android.NOTIFICATION_ID":

                    // Notification ids are read as ints, e.g.
                    // "key:cn.jpush.android.NOTIFICATION_ID, value:42".
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                    break;
                case "cn.jpush.android.CONNECTION_CHANGE":
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                    break;
                case "cn.jpush.android.EXTRA":
                    // An empty or missing EXTRA is logged and skipped, adding no line to the dump.
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        Logger.logObject("JIGUANG", "This message has no Extra data");
                        continue;
                    }

                    try {
                        // E.g. {"a":"1","b":"2"} gives "key:cn.jpush.android.EXTRA, value: [a -
                        // 1]" and a similar line for b; malformed JSON adds nothing and logs an
                        // error.
                        JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        Iterator<String> it = json.keys();
                        while (it.hasNext()) {
                            String myKey = it.next();
                            sb.append("\nkey:" + key + ", value: [" +
                                    myKey + " - " + json.optString(myKey) + "]");
                        }
                    } catch (JSONException e) {
                        Logger.log("JIGUANG", "Get message extra JSON error!");
                    }
                    break;
                default:
                    // Other keys go through the generic get and string concatenation, so a null
                    // value prints as "null".
                    sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
