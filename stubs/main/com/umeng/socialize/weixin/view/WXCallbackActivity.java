// Stand-in for the Umeng share SDK's WXCallbackActivity (com.umeng.socialize.weixin.view): the
// activity WeChat opens to report a share back. No WeChat service reports here, so it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
