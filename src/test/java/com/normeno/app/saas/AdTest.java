/*
 * Drives the ad flow. Signing in and opening tab 1 makes the app store the ad image, which is
 * checked byte for byte against the server's file. Leaving the screen and returning opens the ad
 * screen, and tapping the ad hands main an intent that opens the ad page in the browser. A second
 * return right after opens nothing, and the skip button closes the ad screen.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.normeno.app.saas.ui.activity.AdActivity;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.BackOffice;

/**
 * The store's ad: fetched with the workbench, its image kept; shown when the app comes back to the
 * foreground, no sooner than ten minutes after the last time; a tap opens its page.
 */
public class AdTest extends AppTestBase {

    /**
     * Runs the full callback sequence of leaving the screen and returning to it, which is what
     * triggers the ad in these tests.
     */
    static void awayAndBack(ActivityController<MainActivity> main) {
        main.pause().stop().restart().start().resume();
    }

    @Test
    public void adShowsOnReturnAndItsTapOpensThePage() throws Exception {
        ActivityController<MainActivity> main = signIn("store01");
        tab(main.get(), 1).performClick();
        // The ad's path stays empty until the image is stored, so the test waits for it before
        // comparing bytes.
        until(() -> !AppPreferences.getInstance().getAd().getPath().isEmpty());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/ad.png")),
                Files.readAllBytes(Paths.get(AppPreferences.getInstance().getAd().getPath())));

        Application app = RuntimeEnvironment.getApplication();
        awayAndBack(main);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the ad screen is built
        // from that intent by hand.
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, shown).setup().get();
        assertNotNull(((ImageView) ad.findViewById(R.id.iv_ad)).getDrawable());

        ad.findViewById(R.id.iv_ad).performClick();
        assertTrue(ad.isFinishing());
        // Tapping the ad starts main again; delivering that intent to main as a new intent is what
        // makes main open the browser.
        main.newIntent(shadowOf(ad).getNextStartedActivity());
        assertEquals(BackOffice.url() + "h5/ad/spring", browserUrl(shadowOf(main.get()).getNextStartedActivity()));

        // shown a moment ago: not again yet
        awayAndBack(main);
        // The return comes right after the ad was shown, so no screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        AdActivity skipped = Robolectric.buildActivity(AdActivity.class, shown).setup().get();
        skipped.findViewById(R.id.tv_skip).performClick();
        assertTrue(skipped.isFinishing());
    }
}
