/*
 * Exercises BrowserActivity. Each test signs in and opens a browser screen from the intent the app
 * started. It then calls the web view's client with a link, in place of the page's own navigation.
 * The screen either loads the link itself (the client returns false) or handles it in the app, and
 * the result is checked: a started screen, a popup, a script answer or a finish. Helpers install
 * matching apps and set the network type to steer the app's choices.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.normeno.app.saas.browser.BrowserActivity;
import com.normeno.app.saas.browser.BrowserConfig;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.ui.activity.ec.BindEcActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import standin.BackOffice;

/**
 * The in-app browser: the page opens with the session's cookies and, when asked, its title bar; the
 * back key walks the page's history; the links the page follows to ask the app for something.
 * No page runs here: the page's part is the link its web view's client is asked to load.
 */
public class BrowserTest extends AppTestBase {

    /** The browser screen for the intent that opened it, once its web view has loaded the page. */
    static BrowserActivity browse(Intent intent) {
        // setup() runs create through resume; the looper clock is then advanced 200 ms so work the
        // screen posted with a delay has run before the caller inspects it.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        waitFor(Duration.ofMillis(200));
        return browser;
    }

    /** The platform web view inside the screen's X5 view. */
    static WebView webView(Activity browser) {
        View x5 = browser.findViewById(R.id.mWebView);
        // The screen holds one of two view ids; whichever is present, getView() yields the
        // platform WebView, whose shadow records loads, clients and interfaces.
        return (WebView) ((com.tencent.smtt.sdk.WebView) (x5 != null ? x5 : browser.findViewById(R.id.mYkqWebView))).getView();
    }

    /** The page follows a link: the client decides whether the app handles it (true) or the view loads it. */
    static boolean follow(Activity browser, String url) {
        WebView view = webView(browser);
        // Calls the client the way the web view would for a navigation, so the app's link handling
        // runs with no page at all.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** The shop page of the workbench. */
    static BrowserActivity shop(MainActivity main) {
        tab(main, 1).performClick();
        // The intent that WorkbenchTest.open returns for the entry with that text is the one that
        // opens the browser.
        return browse(WorkbenchTest.open(main, "商城"));
    }

    @Test
    public void pageOpensWithTheSessionCookiesAndItsTitleBar() {
        MainActivity main = signIn("store01").get();
        tab(main, 2).performClick();
        // Row 5 of the personal tab's list opens the help page in the browser.
        tapRow(main.findViewById(R.id.rv_personal_func), 5);
        BrowserActivity help = browse(shadowOf(main).getNextStartedActivity());

        String url = BackOffice.url() + "h5/help";
        assertEquals(url, shadowOf(webView(help)).getLastLoadedUrl());
        // The cookie carries the session token from preferences plus fields of the signed-in
        // account and the client, joined with "; " as CookieManager returns them.
        assertEquals("token=" + com.normeno.app.saas.utils.AppPreferences.getInstance().getUserInfo().getToken()
                        + "; organSign=ZHL00001; employeeId=1001; drugstoreName=康宁大药房(人民路店); AppVer=a1.0; clientType=android",
                android.webkit.CookieManager.getInstance().getCookie(url));
        // A config that does not ask for a title leaves the title bar hidden.
        assertFalse(help.findViewById(R.id.web_title).isShown());
        assertNotNull(shadowOf(webView(help)).getJavascriptInterface("bridge"));

        BrowserConfig titled = new BrowserConfig();
        titled.setUrl(url);
        titled.setTitle("帮助中心");
        titled.setShowTitle(true);
        // The companion's start() builds the intent carrying the config; the shadow hands that
        // intent back for browse().
        BrowserActivity.Companion.start(main, titled);
        BrowserActivity page = browse(shadowOf(main).getNextStartedActivity());
        assertTrue(page.findViewById(R.id.web_title).isShown());
        assertEquals("帮助中心", text(page, R.id.tv_toolbar_title));
    }

    @Test
    public void backWalksThePageHistoryThenCloses() {
        BrowserActivity shop = shop(signIn("store01").get());
        WebView view = webView(shop);
        // The shadow's canGoBack answer decides the branch: true walks back one page and keeps the
        // screen, false finishes it.
        shadowOf(view).setCanGoBack(true);
        shop.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(shop.isFinishing());

        shadowOf(view).setCanGoBack(false);
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void pageLinksAskTheAppForItsActions() {
        BrowserActivity shop = shop(signIn("store01").get());

        // An ordinary page address returns false, so the web view loads it itself.
        assertFalse(follow(shop, BackOffice.url() + "h5/goods?id=1"));

        assertTrue(follow(shop, "protocol://action/bind_ec"));
        assertEquals(BindEcActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        // Everything after goin/ is taken as the address to open in a new browser screen.
        assertTrue(follow(shop, "protocol://action/goin/" + BackOffice.url() + "h5/coupons"));
        assertEquals(BackOffice.url() + "h5/coupons", browserUrl(shadowOf(shop).getNextStartedActivity()));

        assertTrue(follow(shop, "protocol://action/download_ec"));
        assertTrue(latestPopup().isShowing());

        NotificationManager notifications = (NotificationManager) shop.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first, so the count dropping to 0 shows that the action cleared
        // it.
        notifications.notify(7, new Notification.Builder(shop, "push").setSmallIcon(R.drawable.home_icon).build());
        assertTrue(follow(shop, "protocol://action/clear_notification"));
        assertEquals(0, shadowOf(notifications).size());

        assertTrue(follow(shop, "protocol://action/stateBarColor?color=#ff0000&alpha=0.5&textwhite=1"));
        assertTrue(follow(shop, "protocol://action/finish"));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void videoCallNeedsWifiOrTheUsersConsent() {
        BrowserActivity shop = shop(signIn("store01").get());
        ConnectivityManager connectivity = (ConnectivityManager) shop.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(follow(shop, "protocol://action/prepare_app_trtc"));
        // On wifi the app answers the page at once by loading the script address.
        assertEquals("javascript:handleWIFIstate()", shadowOf(webView(shop)).getLastLoadedUrl());

        // Loading another address first replaces the last loaded URL, so the next assertion can
        // only pass through the second answer.
        webView(shop).loadUrl(BackOffice.url());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(follow(shop, "protocol://action/prepare_app_trtc"));
        View decor = shop.getWindow().getDecorView();
        // On mobile data a dialog asks first, and the script is loaded only after its button is
        // tapped.
        until(() -> withText(decor, "确定") != null);
        withText(decor, "确定").performClick();
        assertEquals("javascript:handleWIFIstate()", shadowOf(webView(shop)).getLastLoadedUrl());
    }

    /** An app on the device that views links of the scheme. */
    static void install(String packageName, String scheme) {
        // Registers an activity with a VIEW filter in the DEFAULT category for the scheme, which
        // is what an implicit view intent for such a link resolves against.
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void marketplaceLinksOpenTheAppElseItsDownload() {
        BrowserActivity shop = shop(signIn("store01").get());
        String link = "ybm100://ybmmarket20.com/coupon?id=3";

        // no marketplace app: the store's page of it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no installed activity resolves throws;
        // only a market-scheme viewer exists here, so the link falls back to the store's details
        // page.
        install("com.android.vending", "market");
        assertTrue(follow(shop, link));
        assertEquals("market://details?id=com.ybmmarket20", shadowOf(shop).getNextStartedActivity().getDataString());

        // Once an app views the link's own scheme, the link itself is started.
        install("com.ybmmarket20", "ybm100");
        assertTrue(follow(shop, link));
        assertEquals(link, shadowOf(shop).getNextStartedActivity().getDataString());
    }

    @Test
    public void fileChooserAsksForAnImageAndAnswersThePage() {
        BrowserActivity shop = shop(signIn("store01").get());
        // A one-element array, because the lambda below can only capture effectively final locals.
        boolean[] answered = new boolean[1];
        // Asks for images in single-file open mode, with the intent a platform chooser would
        // create.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
            }
        };
        ValueCallback<Uri[]> page = value -> answered[0] = true;
        // A true return tells the web view that the app took over the request and will answer
        // through the callback.
        assertTrue(shadowOf(webView(shop)).getWebChromeClient().onShowFileChooser(webView(shop), page, params));

        Intent chooser = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals("image/*", chooser.getType());
        // (the platform web view, which parses the result for the page, has no provider here)
        shadowOf(shop).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/12")));
        assertTrue(answered[0]);
    }
}
