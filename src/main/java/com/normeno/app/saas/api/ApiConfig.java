package com.normeno.app.saas.api;

import android.text.TextUtils;

import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.app.saas.widget.changeEnvironment.ChangeEnvironmentHelper;
import com.normeno.app.saas.widget.changeEnvironment.EnvironmentBean;
import com.normeno.lib.log.AppUtils;

/**
 * The server environment the app talks to, and the addresses derived from it. It is chosen once,
 * when this class loads: the system property saas.baseUrl (a server on this machine, e.g. for
 * tests) wins, then the environment the user switched to, then the release environment of
 * ChangeEnvironmentHelper's list.
 */
public class ApiConfig {

    /**
     * Key of the release hosts in ChangeEnvironmentHelper.environments.
     */
    private static final String DEFAULT_ENVIRONMENT = "gray_ykq";

    public static EnvironmentBean environment = resolveEnvironment();
    public static EnvironmentBean env = environment;
    public static String appVersion = AppUtils.getVersionName(AppUtils.getContext());
    public static String unUsedCoupon = environment.getH5Url() + "unUsedCoupon";
    public static String urlOpenActivityCenter = environment.getH5Url() + "activityCenter";

    private static final ApiConfig INSTANCE = new ApiConfig();

    private static EnvironmentBean resolveEnvironment() {
        String baseUrl = System.getProperty("saas.baseUrl");
        if (!TextUtils.isEmpty(baseUrl)) {
            return local(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
        }
        EnvironmentBean stored = AppPreferences.getInstance().getEnvironment();
        if (stored != null) {
            return stored;
        }
        return ChangeEnvironmentHelper.Companion.getEnvironments().get(DEFAULT_ENVIRONMENT);
    }

    /**
     * Every address on the one given server.
     */
    private static EnvironmentBean local(String baseUrl) {
        return new EnvironmentBean(baseUrl, baseUrl + "saas/imgUpload", baseUrl + "saas/unAuthImgUpload",
                baseUrl, baseUrl, "本地", baseUrl, baseUrl, baseUrl, baseUrl);
    }

    public static ApiConfig getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return environment.getBaseUrl();
    }

    /**
     * The H5 pages of the smart assistant.
     */
    public String getRobotUrl() {
        return environment.getH5Url();
    }

    public static class RetrofitProvider {

        private static final RetrofitProvider INSTANCE = new RetrofitProvider();

        public static RetrofitProvider getInstance() {
            return INSTANCE;
        }

        public String getBaseUrl() {
            return environment.getBaseUrl();
        }

        public String getAdH5Url() {
            return environment.getAdH5Url();
        }

        public static String getAppVersion() {
            return appVersion;
        }

        public static String getLocalVersion() {
            return appVersion;
        }

        public static String getYkqUrl() {
            return environment.getBgWeb();
        }

        public static String getShopUrl() {
            return environment.getXmallBaseUrl();
        }

        public static String getUploadUrl() {
            return environment.getUploadUrl();
        }

        public static EnvironmentBean getCurrentEnvironment() {
            return environment;
        }
    }
}
