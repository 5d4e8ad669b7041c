package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normeno.app.saas.ui.activity.LoginActivity;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.constant.TimestampHolder;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.log.ClickUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.BackOffice;

/**
 * What every job test starts from: the stand-in back office (started once, its data reset before
 * each test) as the app's server, a freshly installed app, and the user's way in through the
 * launcher and the sign-in screen. The app's calls run on their own threads, so the tests idle the
 * main looper until the screen shows what they wait for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String PASSWORD = "123456";

    @BeforeClass
    public static void startBackOffice() throws IOException {
        System.setProperty("saas.baseUrl", BackOffice.start());
    }

    @Before
    public void freshInstall() throws IOException {
        BackOffice.reset();
        ReflectionHelpers.setStaticField(AppPreferences.class, "cachedUserInfo", null);
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", ReflectionHelpers.callConstructor(AppPreferences.class));
        // a new process: no tap or back press remembered from before
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastExecuteTime", 0L);
        TimestampHolder.lastTimestamp = 0;
    }

    /** The text of the last toast (the app's toasts are a text view of their own). */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** A user's pause between two taps that the app takes one second apart at least. */
    public static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not get there in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The manifest's launcher, opened the way the home screen opens it. */
    public static ActivityController<LoginActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), launcher);
        return Robolectric.buildActivity(LoginActivity.class, main.setClassName(app, launcher)).setup();
    }

    /** Types the account and password into the sign-in screen and taps the button. */
    public static void submit(LoginActivity login, String loginName, String password) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(loginName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The next screen the activity opened, once it has opened one. */
    public static Intent nextStarted(Context context) {
        until(() -> shadowOf((ContextWrapper) context).peekNextStartedActivity() != null);
        return shadowOf((ContextWrapper) context).getNextStartedActivity();
    }

    /** Signs in from the launcher with an account of the stand-in's data; the main screen it opens. */
    public static ActivityController<MainActivity> signIn(String loginName) {
        LoginActivity login = launch().get();
        submit(login, loginName, PASSWORD);
        return Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();
    }
}
