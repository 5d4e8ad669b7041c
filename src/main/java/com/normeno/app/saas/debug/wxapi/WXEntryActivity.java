/*
 * Has an empty body, so all its behaviour comes from the Umeng WeChat callback activity.
 */
package com.normeno.app.saas.debug.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
