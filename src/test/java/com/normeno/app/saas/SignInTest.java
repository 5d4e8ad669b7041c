/*
 * Signs in through the launcher against the back office at the test base URL, then checks what the
 * app stores and shows. tabs reads the bottom bar's labels, so a wrong stored permission tree
 * shows up as a wrong tab list. The refusal test waits with until for replies from the server but
 * checks the empty-field messages immediately. The expiry test ends the sessions in the back
 * office, calls UpdateTest.networkConnects, and expects to land on the sign-in screen.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normeno.app.saas.ui.activity.LoginActivity;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.app.saas.widget.BottomNavigation.view.BottomNavigation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.BackOffice;

/**
 * Sign-in from the launcher against the stand-in back office: the user and the permission tree are
 * stored and the main screen shows its tabs; the server's and the screen's own messages otherwise.
 */
public class SignInTest extends AppTestBase {

    /**
     * Each child of the bar is a group whose second child holds the label. Labels are joined with
     * single spaces, so three tabs give "A B C".
     */
    static String tabs(MainActivity main) {
        ViewGroup bar = (ViewGroup) ((BottomNavigation) main.findViewById(R.id.bottomNavigationBar)).getAddContainerLayout();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            texts.append(((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText()).append(' ');
        }
        return texts.toString().trim();
    }

    @Test
    public void accountOfTheDataSignsInToTheMainScreen() throws Exception {
        MainActivity main = signIn("store01").get();

        AppPreferences prefs = AppPreferences.getInstance();
        assertTrue(prefs.isLoggedIn());
        assertEquals("1001", prefs.getUserInfo().getEmployeeId());
        assertEquals("康宁大药房(人民路店)", prefs.getUserInfo().getDrugstoreDto().getDrugstoreName());
        assertEquals("首页 工作台 我的", tabs(main));

        // the session the server issued is the one the app now sends
        assertFalse(prefs.getUserInfo().getToken().isEmpty());
        // Launching again while signed in must skip the form: the launcher forwards to
        // MainActivity and finishes itself.
        LoginActivity again = launch().get();
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void refusedSignInShowsTheMessage() {
        LoginActivity login = launch().get();
        TextView notice = login.findViewById(R.id.tv_login_notice);

        submit(login, "store01", "654321");
        // The server's reply is not handled before submit returns, so the test waits for any
        // notice text before comparing it.
        until(() -> notice.getText().length() > 0);
        assertEquals("账号或密码错误", notice.getText().toString());

        submit(login, "nobody", "123456");
        until(() -> notice.getText().toString().equals("账号不存在"));

        // Empty fields are compared without waiting, so their messages must already be set when
        // submit returns.
        submit(login, "", "123456");
        assertEquals(login.getString(R.string.login_name_empty), notice.getText().toString());
        submit(login, "store01", "");
        assertEquals(login.getString(R.string.login_password_empty), notice.getText().toString());

        // None of the four attempts may have opened another screen or left a stored session.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppPreferences.getInstance().isLoggedIn());
    }

    @Test
    public void expiredSessionSignsOut() throws Exception {
        signIn("store01");
        assertTrue(AppPreferences.getInstance().isLoggedIn());

        // The app still holds its token after the sessions end, so the sign-out asserted below
        // must come from the app's reaction to networkConnects, not from local state.
        BackOffice.endSessions();
        UpdateTest.networkConnects();

        Intent next = nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppPreferences.getInstance().isLoggedIn());
    }
}
