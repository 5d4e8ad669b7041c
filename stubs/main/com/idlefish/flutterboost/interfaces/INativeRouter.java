// Stand-in for FlutterBoost 1.x's INativeRouter (com.idlefish.flutterboost.interfaces): the app's
// handler for pages that Flutter asks the native side to open.
package com.idlefish.flutterboost.interfaces;

import android.content.Context;

import java.util.Map;

public interface INativeRouter {

    void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts);
}
