package com.normeno.app.saas.utils;

import android.content.Context;
import android.content.Intent;

import com.normeno.app.saas.ui.activity.LoginActivity;
import com.normeno.lib.common.AppContextHolder;
import com.normeno.lib.common.BaseApplication;

/**
 * Ends the session when the server reports it invalid (codes 9009 and 9025) or a screen cannot go
 * on: forgets the login, closes every screen and opens the sign-in screen.
 */
public class LogoutManager {

    public static final LogoutManager instance = new LogoutManager();

    public static void logout() {
        AppPreferences.getInstance().clearLoginState();
        AppContextHolder.getInstance().finishAll();
        Context context = BaseApplication.getAppContext();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
