/*
 * Drives the main activity under Robolectric after a sign-in, with a different account in
 * different cases: store01 for a shop, chain01 for a head office, clerk01, which gets the locally
 * added my tab and its notice, and newhire01, which is still on its initial password. Each case
 * taps real views and popups, then checks what the shadowed activity started, what it showed or
 * what it saved in AppPreferences. Some notices appear only after a delay, so cases that need a
 * popup wait with waitFor before taking latestPopup. Cases that rebuild MainActivity check that a
 * flag saved in the first run keeps its notice away.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normeno.app.saas.ui.activity.LoginActivity;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.ui.activity.search.SearchActivity;
import com.normeno.app.saas.ui.activity.search.SearchScanActivity;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.rxbus.RxBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.BackOffice;

/**
 * The main screen after a sign-in: its tabs and their toolbars, the notices it shows on start, the
 * back key, the return to the first tab, and the pages it opens from its extras.
 */
public class MainScreenTest extends AppTestBase {

    @Test
    public void eachTabHasItsToolbar() {
        // signIn returns a controller, and get() gives the MainActivity it set up.
        MainActivity main = signIn("store01").get();
        Toolbar toolbar = main.findViewById(R.id.default_toolbar);
        TextView title = main.findViewById(R.id.tv_toolbar_title);
        View search = main.findViewById(R.id.iv_rightBt);

        assertEquals("康宁大药房(人民路店)", title.getText().toString());
        search.performClick();
        // Tapping the right toolbar button starts the search screen. getNextStartedActivity also
        // removes that intent from the queue, so the next check sees only the scan launch.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        pause();
        ((View) toolbar.getChildAt(0)).performClick();
        // The toolbar's first child is tapped as the scan control, and on the home tab it starts
        // SearchScanActivity.
        assertEquals(SearchScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // On the second tab, index 1, the title becomes the workbench name, and neither the search
        // button nor the navigation icon is offered.
        tab(main, 1).performClick();
        assertEquals(1, currentTab(main));
        assertEquals("工作台", title.getText().toString());
        assertFalse(search.isShown());
        assertNull(toolbar.getNavigationIcon());

        tab(main, 2).performClick();
        // The third tab hides the toolbar by setting its height to 0, so the view and its layout
        // params are still there.
        assertEquals(0, toolbar.getLayoutParams().height);
    }

    @Test
    public void headOfficeHasNeitherSearchNorScan() {
        // A head-office account gets its organisation's name as the title but, unlike a store,
        // gets no search button and no navigation icon.
        MainActivity office = signIn("chain01").get();
        assertEquals("康宁连锁总部", ((TextView) office.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertFalse(office.findViewById(R.id.iv_rightBt).isShown());
        assertNull(((Toolbar) office.findViewById(R.id.default_toolbar)).getNavigationIcon());
    }

    @Test
    public void firstOpenNoticeShowsOnce() {
        MainActivity main = signIn("chain01").get();
        // On a first open the terms notice must already be showing, before any wait.
        PopupWindow notice = latestPopup();
        assertTrue(notice.isShowing());
        assertNotNull(withText(notice.getContentView(), "服务协议和隐私政策"));
        withText(notice.getContentView(), "同意").performClick();
        // A second is let pass after the tap before the popup and the saved first-open flag are
        // checked.
        waitFor(Duration.ofSeconds(1));
        assertFalse(notice.isShowing());
        assertFalse(AppPreferences.getInstance().isFirstOpen());

        main.finish();
        // A fresh MainActivity reads the saved flag, and five seconds are let pass so that any
        // delayed notice would have appeared. Whichever popup is now the latest must not be
        // showing.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(Duration.ofSeconds(5));
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void accountWithoutMyGetsTheLocalOneWithItsNotice() {
        MainActivity main = signIn("clerk01").get();
        // The expected string holds the tab names separated by spaces, and the third name is the
        // my tab added for this account.
        assertEquals("首页 工作台 我的", SignInTest.tabs(main));
        // The no-permission notice shows after a delay, so a second passes before its text is read
        // from textView4 of the latest popup.
        waitFor(Duration.ofSeconds(1));
        assertEquals(main.getString(R.string.no_permission_content),
                ((TextView) latestPopup().getContentView().findViewById(R.id.textView4)).getText().toString());
    }

    @Test
    public void initialPasswordIsRemindedUntilTickedOff() {
        signIn("newhire01");
        // The initial-password reminder appears only some seconds after start, so four are let
        // pass before it is taken.
        waitFor(Duration.ofSeconds(4));
        PopupWindow reminder = latestPopup();
        assertTrue(reminder.isShowing());
        ((CheckBox) reminder.getContentView().findViewById(R.id.checkbox)).setChecked(true);
        // The checkbox is ticked before confirming, and only after that is isChangePwdNoti
        // expected to be false.
        reminder.getContentView().findViewById(R.id.tv_confirm).performClick();
        waitFor(Duration.ofSeconds(1));
        assertFalse(reminder.isShowing());
        assertFalse(AppPreferences.getInstance().isChangePwdNoti());

        // A rebuilt MainActivity for the same account must not show the reminder again once the
        // flag is cleared.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(Duration.ofSeconds(5));
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void reminderDoesNotCarryOverToTheNextAccount() {
        signIn("newhire01");
        waitFor(Duration.ofSeconds(4));
        // Here the reminder is only confirmed, without ticking the box, and then the back office
        // ends every session.
        latestPopup().getContentView().findViewById(R.id.tv_confirm).performClick();
        BackOffice.endSessions();
        // After the sessions end, a network-connect event leads to LoginActivity being started
        // from the application context rather than from an activity.
        UpdateTest.networkConnects();
        assertEquals(LoginActivity.class.getName(), nextStarted(RuntimeEnvironment.getApplication()).getComponent().getClassName());

        MainActivity main = signIn("store01").get();
        waitFor(Duration.ofSeconds(5));
        // No popup after the store01 sign-in may hold the change-password title. The assertion
        // expects withText to give null when no view has that text.
        assertNull(withText(latestPopup().getContentView(), main.getString(R.string.change_pwd_title)));
    }

    @Test
    public void blockedNotificationsAskForTheSettings() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off on the shadow manager before signing in, so the main screen
        // sees them off when it starts.
        shadowOf(manager).setNotificationsEnabled(false);
        MainActivity main = signIn("clerk01").get();

        View decor = main.getWindow().getDecorView();
        // The question appears in the window's decor view, not in a popup, so it is searched for
        // there.
        assertNotNull(withText(decor, "检测到您没有推送通知权限，是否去打开"));
        withText(decor, "确定").performClick();

        Intent settings = shadowOf(main).getNextStartedActivity();
        // Confirming opens the system's app-details settings for this app, addressed by a package:
        // URI built from its package name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = signIn("clerk01").get();
        waitFor(Duration.ofSeconds(3));

        main.onBackPressed();
        // The first press only shows the press-again toast and keeps the activity open. The second
        // press, made at once, finishes it.
        assertEquals(main.getString(R.string.press_again), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backHomeReturnsToTheFirstTab() {
        MainActivity main = signIn("store01").get();
        tab(main, 2).performClick();
        assertEquals(2, currentTab(main));

        // Posting 1005 on RxBus must send the screen back to its first tab. Idling the main looper
        // runs the work queued on it before the checks.
        RxBus.getInstance().post(1005);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, currentTab(main));
        // The title returns to the store name, so the home toolbar comes back along with the tab.
        assertEquals("康宁大药房(人民路店)", ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    @Test
    public void urlExtraAndAdLinkOpenTheBrowser() {
        signIn("clerk01");
        // A sign-in comes first, then MainActivity is built twice from intents, and both ways must
        // start the browser on the same page under the back office's address.
        String page = standin.BackOffice.url() + "h5/ad/spring";

        // The url extra alone makes the activity start the browser screen on that page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("url", page)).setup().get();
        assertEquals(page, browserUrl(shadowOf(main).getNextStartedActivity()));

        // The deep link carries the page URL as its query, Base64-encoded without line breaks, and
        // the activity must turn it back into the same page.
        String query = Base64.encodeToString(page.getBytes(), Base64.NO_WRAP);
        ActivityController<MainActivity> linked = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("saas://ad?" + query)));
        assertEquals(page, browserUrl(shadowOf(linked.setup().get()).getNextStartedActivity()));
    }
}
