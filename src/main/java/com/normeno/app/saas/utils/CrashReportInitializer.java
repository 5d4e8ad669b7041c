/*
 * Sets up crash reporting through the Bugly CrashReport SDK. A UserStrategy allows uploads only
 * from the main process, and one of two app IDs is chosen for initCrashReport. A crash callback is
 * then attached to the strategy; it adds the employee ID when a user is logged in, plus X5 web
 * view crash details. The app version, package name and report delay are also set on the strategy,
 * all after initCrashReport has already received it. The stored user's IDs are recorded as user
 * data.
 */
package com.normeno.app.saas.utils;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;
import com.normeno.app.saas.bean.user.UserInfoBean;
import com.normeno.lib.log.AppUtils;
import com.normeno.lib.log.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReportInitializer {
    public static void initialize(final Context context) {
        //这里可以使用BuildConfig.DEBUG区分我们的开发版本和发布版本，从而实现两个版本的init方法选择性调用
        CrashReport.setIsDevelopmentDevice(context, false);

        Context app = context.getApplicationContext();
        String packageName = app.getPackageName();
        String processName = AppUtils.getCurrentProcessName();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
        // The process counts as the main process when its name equals the package name, or when
        // the name cannot be determined (null).
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        //在初始化中可以采用更灵活的做法区分不同环境
        if ("defaultprod".contains("prod")) {
            CrashReport.initCrashReport(app, "BUGLY_APP_ID_PROD", false, strategy);// 正式配置
        } else {
            CrashReport.initCrashReport(app, "BUGLY_APP_ID_TEST", false, strategy);// 测试配置
        }

        // The user info is read once, at initialization, and the crash callback captures this
        // snapshot. Login state, by contrast, is checked at crash time.
        final UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                if(AppPreferences.getInstance().isLoggedIn()){
                    if(userInfoBean!=null){
                        map.put("employeeId", userInfoBean.getEmployeeId());
                    }
                }
                // This attaches the X5 WebView's own crash message to every report.
                map.put("x5crashInfo", WebView.getCrashExtraMessage(context));
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    // UTF-8 is a charset every Java runtime must support, so the catch branch is
                    // not reached in practice.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });

        // 自己上传的话需要的参数
        strategy.setAppVersion(AppUtils.getAppVersion(app));
        strategy.setAppPackageName("com.normeno.app.saas");
        // The delay is in milliseconds, here 10 seconds.
        strategy.setAppReportDelay(10000);

        //初始化Bugly时添加用户标识
        if (userInfoBean != null) {
            // Null or empty values are stored as "", whereas setUserId below receives the raw
            // employee ID.
            CrashReport.putUserData(app, "detailId", StringUtils.isEmpty(userInfoBean.getEmployeeId())?"":userInfoBean.getEmployeeId());
            CrashReport.putUserData(app, "loginName", StringUtils.isEmpty(userInfoBean.getLoginName())?"":userInfoBean.getLoginName());
            CrashReport.setUserId(userInfoBean.getEmployeeId());
        }
    }
}
