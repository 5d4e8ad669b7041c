/*
 * Drives the app's push receiver with broadcasts shaped like the push service's and checks where
 * they lead, reusing the sign-in helpers of AppTestBase. deliver sends a broadcast, runs the main
 * looper so the receiver handles it, and returns the activity the receiver started. The second
 * test sends the same intent twice, once before signing in and once after, so the order of its
 * steps matters.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.normeno.app.saas.ui.activity.LoginActivity;
import com.normeno.app.saas.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.BackOffice;

/**
 * What the push service delivers to JGReceiver: the registration id, sent with the next sign-in,
 * and an opened notification, which opens the main screen when signed in, else the sign-in screen,
 * with the push's extras.
 */
public class PushTest extends AppTestBase {

    /**
     * Returns null if nothing was started. Callers dereference the result, so a receiver that
     * starts no activity fails the test with a NullPointerException.
     */
    static Intent deliver(Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(broadcast);
        // Under Robolectric, broadcasts are dispatched through the main looper. Without idling it,
        // the receiver would not yet have run when the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void registrationIdGoesWithTheNextSignIn() {
        // The assertion reads the record the back office keeps for store01, so it passes only if
        // the sign-in carried the id delivered here.
        deliver(new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "1a0018970a"));
        signIn("store01");
        assertEquals("1a0018970a", BackOffice.find("accounts", "loginName", "store01").get("registrationId").getAsString());
    }

    @Test
    public void openedNotificationOpensSignInThenTheMainScreen() {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{\"action\":\"check\"}");

        // While signed out, the receiver must start the sign-in screen. That same intent then
        // builds LoginActivity, so the push extra reaches the screen opened after a successful
        // submit.
        Intent signIn = deliver(opened);
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        submit(login, "store01", PASSWORD);
        assertEquals("{\"action\":\"check\"}", nextStarted(login).getStringExtra("cn.jpush.android.EXTRA"));

        // The same broadcast after sign-in must start the main screen directly and still carry the
        // extra. setup then checks that MainActivity can be created from it.
        Intent main = deliver(opened);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("{\"action\":\"check\"}", main.getStringExtra("cn.jpush.android.EXTRA"));
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }
}
