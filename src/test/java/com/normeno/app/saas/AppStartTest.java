/*
 * Checks that the manifest's application class is in use and that the launcher entry opens a live
 * sign-in screen showing its account, password and sign-in views.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normeno.app.saas.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts from its manifest: MyApplication, then the launcher, the sign-in screen.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void manifestApplicationStartsTheSignInScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        // launch() also asserts that the launcher resolves to LoginActivity.
        LoginActivity activity = launch().get();

        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.et_login_name).isShown());
        assertTrue(activity.findViewById(R.id.et_password).isShown());
        assertTrue(activity.findViewById(R.id.btn_login).isShown());
    }
}
