// Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize.bean): the share targets the
// app uses (WeChat chat and WeChat moments).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
