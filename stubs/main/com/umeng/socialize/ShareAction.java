// Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize). The share service can't be
// had, so share() reports through the listener as the service does when it cannot share: onStart,
// then onError, saying why (the target app is not installed, or the share service is out of reach).
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    /** The app every WeChat target needs. */
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (!isInstalled(WEIXIN_PACKAGE)) {
            listener.onError(platform, new IllegalStateException("WeChat is not installed"));
        } else {
            listener.onError(platform, new IllegalStateException("The share service is not reachable"));
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
