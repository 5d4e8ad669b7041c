package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normeno.app.saas.bean.user.PermissionInfoBean;
import com.normeno.app.saas.bean.user.UserInfoBean;
import com.normeno.app.saas.ui.activity.LoginActivity;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The app starts from its manifest: MyApplication, then the launcher (the sign-in screen), which
 * sends a signed-in user on to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private LoginActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(LoginActivity.class.getName(), launchers.get(0).activityInfo.name);
        return Robolectric.buildActivity(LoginActivity.class, main.setClassName(app, LoginActivity.class.getName())).setup().get();
    }

    @Test
    public void manifestApplicationStartsTheSignInScreen() {
        AppPreferences.getInstance().clearLoginState();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        LoginActivity activity = launch();

        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.et_login_name).isShown());
        assertTrue(activity.findViewById(R.id.et_password).isShown());
        assertTrue(activity.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void signedInUserGoesOnToTheHomeScreen() {
        UserInfoBean user = new UserInfoBean();
        user.setEmployeeId("1001");
        AppPreferences.getInstance().saveUserInfo(user);
        List<PermissionInfoBean> tree = new Gson().fromJson(
                "[{\"dllName\":\"app\",\"childPermissionDtos\":[{\"name\":\"首页\",\"dllName\":\"home\"}]}]",
                new TypeToken<List<PermissionInfoBean>>() {
                }.getType());
        AppPreferences.getInstance().savePermissionList(tree);

        LoginActivity activity = launch();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        AppPreferences.getInstance().clearLoginState();
    }
}
