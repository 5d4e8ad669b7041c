/*
 * Shares a web link with a title, description and thumbnail to one chosen social platform through
 * the share library, reporting the outcome to the given listener.
 */
package com.normeno.app.saas.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.normeno.lib.log.Logger;

public class ShareUtils {
    public static void share(Context context, String mkdirTime,
                              UMShareListener shareListener, SHARE_MEDIA share_media,
                              String title, String content, String thumb, String targetUrl) {
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        web.setDescription(content);//描述
        web.setThumb(new UMImage(context, thumb));

        Logger.log("dev", targetUrl);
        // The context must be an Activity because it is cast here, and any other context throws
        // ClassCastException; the result of the share arrives through shareListener.
        new ShareAction((Activity) context).setPlatform(share_media)
                .withMedia(web)
                .setCallback(shareListener).share();
    }
}
