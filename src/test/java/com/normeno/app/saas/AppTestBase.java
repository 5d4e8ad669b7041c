package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.normeno.app.saas.browser.BrowserActivity;
import com.normeno.app.saas.browser.BrowserConfig;

import com.normeno.app.saas.ui.activity.LoginActivity;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.constant.TimestampHolder;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.app.saas.utils.DoubleClickUtils;
import com.normeno.app.saas.utils.checkdrug.CheckDrugManager;
import com.normeno.app.saas.utils.checkdrug.CheckStateManager;
import com.normeno.app.saas.utils.checkdrug.CreateCheckManager;
import com.normeno.app.saas.widget.SimpleHybirdRowView;
import com.normeno.app.saas.widget.BottomNavigation.view.BottomNavigation;
import com.normeno.app.saas.widget.trtc.ChatManager;
import com.normeno.lib.common.AppContextHolder;
import com.normeno.lib.log.ClickUtils;
import com.normeno.lib.rxbus.RxBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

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
        ReflectionHelpers.setStaticField(DoubleClickUtils.class, "clickTimeMillis", 0L);
        TimestampHolder.lastTimestamp = 0;
        // nor a check held by the check managers
        CheckDrugManager.getInstance().reset();
        CheckDrugManager.getInstance().clearCache();
        CheckDrugManager.getInstance().getUnCheckedList().clear();
        CreateCheckManager.getInstance().reset();
        CheckStateManager.INSTANCE.resetState();
        CheckStateManager.INSTANCE.clearRecords();
        CheckStateManager.INSTANCE.setLocationType(0);
    }

    /**
     * The process ends: no screen of this test is left registered to hear the next one's events, no
     * window of it (screen, popup, dialog) left to lay out, nor the image loader with its pooled bitmaps.
     */
    @After
    public void endProcess() throws InterruptedException {
        // the answers of calls still under way come in first (a moment without any, 1 s at most)
        long end = System.currentTimeMillis() + 1000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; Thread.sleep(30)) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
        ReflectionHelpers.<List<Object>>getField(RxBus.getInstance(), "subscribers").clear();
        ReflectionHelpers.<List<Object>>getField(ChatManager.Companion.getINSTANCE().getValue(), "cancelListeners").clear();
        ReflectionHelpers.<List<Object>>getField(AppContextHolder.getInstance(), "activities").clear();
        Glide.tearDown();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(windows, "mViews"));
        for (View view : views) {
            try {
                windows.removeView(view, true);
            } catch (RuntimeException e) {
                // a window already gone
            }
        }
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

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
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

    /** The screen's fragment of the type. */
    public static <T> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lets the main looper's clock run on (delayed work, animations). */
    public static void waitFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The main screen's bottom tab at the index. */
    public static View tab(MainActivity main, int index) {
        ViewGroup bar = (ViewGroup) ((BottomNavigation) main.findViewById(R.id.bottomNavigationBar)).getAddContainerLayout();
        return bar.getChildAt(index);
    }

    public static int currentTab(MainActivity main) {
        return ((BottomNavigation) main.findViewById(R.id.bottomNavigationBar)).getCurrentPageIdx();
    }

    /** The first view under root showing the text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The address the in-app browser was opened with. */
    public static String browserUrl(Intent intent) {
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        return ((BrowserConfig) intent.getParcelableExtra("config")).getUrl();
    }

    /** The text of the view with the id. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row at the position of a list (scrolled to it first). */
    public static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The subtitle (the value) of a titled row. */
    public static String subTitle(Activity screen, int row) {
        return ((SimpleHybirdRowView) screen.findViewById(row)).getSubTitle();
    }

    /**
     * Pulls the list up at its end (the next page: more rows), then, once the pull indicator has
     * closed, down again (the first page: first rows).
     */
    public static void loadMoreThenRefresh(SmartRefreshLayout refresh, IntSupplier rows, int more, int first) {
        assertTrue(refresh.autoLoadMore());
        waitFor(Duration.ofSeconds(1));
        until(() -> rows.getAsInt() == more);
        waitFor(Duration.ofSeconds(2));
        assertTrue(refresh.autoRefresh());
        waitFor(Duration.ofSeconds(1));
        until(() -> rows.getAsInt() == first);
    }

    /** Turns the wheels of the open date picker to the date (year, month, day as shown) and confirms. */
    public static void pickDate(Activity activity, LocalDate date) {
        View picker = picker(activity);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker, wheels);
        int[] values = {date.getYear(), date.getMonthValue(), date.getDayOfMonth()};
        for (int i = 0; i < wheels.size(); i++) {
            ReflectionHelpers.callInstanceMethod(wheels.get(i), "setValueInternal",
                    ClassParameter.from(int.class, values[i]), ClassParameter.from(boolean.class, true));
        }
        withText(picker, "确认").performClick();
    }

    /** The open picker: a dialog with wheels (not, say, a loading dialog), else the screen's content. */
    public static View picker(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), wheels);
        }
        return wheels.isEmpty() ? activity.findViewById(android.R.id.content) : dialog.getWindow().getDecorView();
    }

    public static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker && view.isShown()) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
