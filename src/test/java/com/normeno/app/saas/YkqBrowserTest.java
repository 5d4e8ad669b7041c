/*
 * Exercises the YKQ browser screen opened from the workbench item. ykq() signs in, opens the
 * workbench tab, builds the screen from the intent the item started and calls waitFor for 200 ms.
 * Tests feed it links through BrowserTest.follow, where true means the screen took the link
 * itself. They then inspect the WebView's shadow, cookies, toasts and started intents. The last
 * test hosts the embeddable fragment in a bare FragmentActivity.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.normeno.app.saas.browser.YKQBrowserActivity;
import com.normeno.app.saas.ui.fragment.ykq.YKQBrowserFragment;
import com.normeno.app.saas.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import standin.BackOffice;

/**
 * The YKQ pages of the workbench: their address and cookies, and the zhlaction links they follow;
 * the WeChat callback screen.
 */
public class YkqBrowserTest extends AppTestBase {

    static YKQBrowserActivity ykq() {
        Intent intent = WorkbenchTest.open(signInToWorkbench(), "易快钱");
        YKQBrowserActivity screen = Robolectric.buildActivity(YKQBrowserActivity.class, intent).setup().get();
        waitFor(Duration.ofMillis(200));
        return screen;
    }

    /**
     * Clicking tab 1 first gives WorkbenchTest.open a filled menu grid in which to find the item.
     */
    static com.normeno.app.saas.ui.activity.MainActivity signInToWorkbench() {
        com.normeno.app.saas.ui.activity.MainActivity main = signIn("store01").get();
        tab(main, 1).performClick();
        return main;
    }

    @Test
    public void pageOpensWithItsCookiesAndFollowsItsLinks() {
        YKQBrowserActivity screen = ykq();
        WebView view = BrowserTest.webView(screen);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url.startsWith(BackOffice.url() + "?t="));
        // The cookies set for the loaded address carry the signed-in user's token, read from
        // AppPreferences, followed by fixed app values.
        String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
        assertEquals("native_token=" + AppPreferences.getInstance().getUserInfo().getToken()
                + "; native_app_name=ykq-store; native_type=4; native_version=2.3.0; native_user_id=1001; native_organ_sign=ZHL00001", cookies);

        // An ordinary page URL is left to the WebView (false), while each zhlaction link is taken
        // by the screen (true).
        assertFalse(BrowserTest.follow(screen, BackOffice.url() + "h5/order"));
        assertTrue(BrowserTest.follow(screen, "zhlaction://statusBarColor?hex=#1E88E5"));
        assertTrue(BrowserTest.follow(screen, "zhlaction://prohibitBack"));
        assertTrue(shadowOf(view).wasClearHistoryCalled());

        // CALL_PHONE is granted before the link. The dial intent may start later, so it is peeked
        // until present, then taken.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(BrowserTest.follow(screen, "zhlaction://callPhone?tel=4001234567"));
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("tel:4001234567", shadowOf(screen).getNextStartedActivity().getDataString());

        assertTrue(BrowserTest.follow(screen, "zhlaction://backNativeHome"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savePictureNeedsTheAlbum() throws Exception {
        YKQBrowserActivity screen = ykq();
        String picture = "zhlaction://savePicture?url=" + BackOffice.url() + "files/ad.png";

        assertTrue(BrowserTest.follow(screen, picture));
        waitFor(Duration.ofMillis(200));
        assertEquals("没有相册访问权限", toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // a picture that is not there: the saving dialog goes
        BrowserTest.follow(screen, "zhlaction://savePicture?url=" + BackOffice.url() + "files/none.png");
        // The missing picture must still close the saving dialog. The good picture is saved next,
        // and listFiles()[0] counts on the folder then holding only that file.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());

        BrowserTest.follow(screen, picture);
        File folder = new File(Environment.getExternalStorageDirectory(), "ykq_picture");
        // Each check calls waitFor(100 ms) before reading the toast, giving the download and the
        // write time to finish.
        until(() -> {
            waitFor(Duration.ofMillis(100));
            return "保存成功".equals(toast());
        });
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/ad.png")), Files.readAllBytes(folder.listFiles()[0].toPath()));
    }

    @Test
    public void loadErrorShowsTheErrorViewWhoseBackCloses() {
        YKQBrowserActivity screen = ykq();
        WebView view = BrowserTest.webView(screen);
        // -2 is the code WebViewClient names ERROR_HOST_LOOKUP. The error shows the error layout,
        // whose back button finishes the screen.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_CONNECTION_REFUSED", BackOffice.url());
        assertTrue(screen.findViewById(R.id.rl_ykq_browser_net_error_layout).isShown());
        screen.findViewById(R.id.iv_net_error_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void embeddedPageCreatesItsView() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YKQBrowserFragment page = new YKQBrowserFragment();
        // commitNow adds the fragment synchronously, so getView is available on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(100, ((ProgressBar) page.getView().findViewById(R.id.mYkqProgressBar)).getMax());
    }
}
