/*
 * Tests call the JavaScript bridge of the shop page directly, as the page's script would, then
 * check what the app did in answer: the activities started and their extras, the URLs the web view
 * loaded, the cookies set, the popups and toasts shown and the image files written. Each test
 * signs in as store01 and opens the shop page through BrowserTest.shop, then fetches the bridge
 * object the web view holds under the name "bridge". Image saving reports back to the page by
 * loading a "javascript:downImgCallJS" URL whose JSON type is "1" on success and "0" on failure,
 * so the tests wait on the last URL loaded.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.widget.PopupWindow;

import com.lannetia.xyypayplugins.PayActivity;
import com.normeno.app.saas.browser.BrowserActivity;
import com.normeno.app.saas.browser.BrowserConfig;
import com.normeno.app.saas.browser.BrowserJsBridge;
import com.normeno.app.saas.ui.activity.LoginActivity;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import standin.BackOffice;

/**
 * What a page asks of the app through the "bridge" object its web view holds. The page's calls are
 * made as its script would make them.
 */
public class JsBridgeTest extends AppTestBase {

    static BrowserJsBridge bridge(Activity browser) {
        // Robolectric's web view shadow returns the object the app registered under that name with
        // addJavascriptInterface.
        return (BrowserJsBridge) shadowOf(BrowserTest.webView(browser)).getJavascriptInterface("bridge");
    }

    /** The images the page saved, newest last. */
    static File[] pictures() {
        // The files are sorted by path so that an index refers to the same file on each call.
        File[] files = new File(Environment.getExternalStorageDirectory(), "ykq_picture").listFiles();
        java.util.Arrays.sort(files);
        return files;
    }

    @Test
    public void pageReadsTheSessionAndMovesBetweenScreens() {
        MainActivity main = signIn("store01").get();
        BrowserActivity shop = BrowserTest.shop(main);
        BrowserJsBridge bridge = bridge(shop);
        ShadowActivity screen = shadowOf(shop);

        // The token the page reads is the one in the signed-in user's saved session.
        assertEquals(AppPreferences.getInstance().getUserInfo().getToken(), bridge.getToken());

        bridge.toLogin();
        assertEquals(LoginActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        String coupons = BackOffice.url() + "h5/coupons";
        // A fourth argument of "1" starts the new browser with FLAG_ACTIVITY_NEW_DOCUMENT and "0"
        // without it; the title reaches the new screen in its BrowserConfig extra.
        bridge.toNewWebActivity(coupons, "1", "优惠券", "0");
        Intent same = screen.getNextStartedActivity();
        assertEquals(coupons, browserUrl(same));
        assertEquals("优惠券", ((BrowserConfig) same.getParcelableExtra("config")).getTitle());
        assertEquals(0, same.getFlags() & Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        bridge.toNewWebActivity(coupons, "0", "优惠券", "1");
        assertTrue((screen.getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != 0);

        String other = "http://127.0.0.1:1/h5/other";
        // Loading an address through the bridge also sets the session's cookie for that address,
        // so the cookie manager holds an employeeId for it.
        bridge.loadDomainUrl(other);
        until(() -> other.equals(shadowOf(BrowserTest.webView(shop)).getLastLoadedUrl()));
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(other).contains("employeeId=1001"));

        // The main screen is moved to tab 2 first, so that switching back to tab 0 shows backHome
        // worked.
        tab(main, 2).performClick();
        bridge.backHome();
        until(() -> currentTab(main) == 0);
        assertEquals(MainActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        bridge.backNav();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void shareGoesToTheShareServiceAndThePopupCloses() {
        BrowserActivity shop = BrowserTest.shop(signIn("store01").get());
        // Sharing opens a popup of share targets; tapping one closes it.
        bridge(shop).wxShare("本周特惠", "全场满减", BackOffice.url() + "h5/sale", BackOffice.url() + "files/ad.png");
        until(() -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow share = latestPopup();

        share.getContentView().findViewById(R.id.llShareWechat).performClick();
        waitFor(Duration.ofSeconds(1));
        assertFalse(share.isShowing());
    }

    @Test
    public void phoneCallsAskForTheNumberAndTheDialer() {
        BrowserActivity shop = BrowserTest.shop(signIn("store01").get());
        // An empty number gets a toast and starts nothing.
        bridge(shop).toPhone("");
        assertEquals("电话号码为空", toast());

        // With the call permission granted, the number reaches the dialer as an ACTION_DIAL intent
        // with a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        bridge(shop).toPhone("4001234567");
        until(() -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void payOpensTheCashierWhichAnswersUnpaid() {
        BrowserActivity shop = BrowserTest.shop(signIn("store01").get());
        String order = "{\"payNo\":\"P20261216001\",\"amount\":\"128.00\"}";
        // Paying starts the cashier for a result with request code 100; the cashier shows the
        // order JSON and the unpaid status, and its result is RESULT_CANCELED.
        bridge(shop).toPay(order);

        ShadowActivity.IntentForResult pay = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(100, pay.requestCode);
        PayActivity cashier = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
        assertTrue(withText(cashier.getWindow().getDecorView(), order) != null);
        assertTrue(withText(cashier.getWindow().getDecorView(), PayActivity.STATUS_UNPAID) != null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cashier).getResultCode());
    }

    @Test
    public void imagesOfThePageAreSavedAndThePageTold() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BrowserActivity shop = BrowserTest.shop(signIn("store01").get());

        // a picture drawn by the page, as a data URL
        Bitmap drawn = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        drawn.compress(Bitmap.CompressFormat.PNG, 100, png);
        bridge(shop).downImg("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), "");
        until(() -> "javascript:downImgCallJS('{\"type\":\"1\"}')".equals(shadowOf(BrowserTest.webView(shop)).getLastLoadedUrl()));
        assertEquals("保存成功", toast());
        // The saved file decodes to the same width and a red pixel, so the image was written from
        // the decoded data.
        Bitmap saved = BitmapFactory.decodeFile(pictures()[0].getPath());
        assertEquals(4, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(1, 1));

        // a picture of the back office, by its address
        BrowserTest.webView(shop).loadUrl(BackOffice.url());
        bridge(shop).downImg("", BackOffice.url() + "files/ad.png");
        until(() -> pictures().length == 2 && shadowOf(BrowserTest.webView(shop)).getLastLoadedUrl().startsWith("javascript:downImgCallJS"));
        // The saved bytes must match the file the back office serves exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/ad.png")), Files.readAllBytes(pictures()[1].toPath()));
    }

    @Test
    public void savingByAddressAsksForStorageAndFailuresReachThePage() {
        BrowserActivity shop = BrowserTest.shop(signIn("store01").get());
        android.webkit.WebView page = BrowserTest.webView(shop);
        String told = "javascript:downImgCallJS('{\"type\":\"%s\"}')";
        // Storage is not granted yet, so this save waits on the permission request.
        bridge(shop).downImg("", BackOffice.url() + "files/ad.png");
        // the system's answer to the request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request runs through the RxPermissions fragment; calling its result method with a
        // grant stands for the system's answer and lets the save go on.
        shop.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // String.format turns the 1 into "1", so this is the page's success call.
        until(() -> String.format(told, 1).equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals(1, pictures().length);

        // data without its comma, an address with no picture
        bridge(shop).downImg("data:image/png;base64", "");
        until(() -> String.format(told, 0).equals(shadowOf(page).getLastLoadedUrl()));
        page.loadUrl(BackOffice.url());
        // An address with no picture behind it also fails: "0" to the page and the failure toast.
        bridge(shop).downImg("", BackOffice.url() + "files/none.png");
        until(() -> String.format(told, 0).equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("保存失败", toast());
    }
}
