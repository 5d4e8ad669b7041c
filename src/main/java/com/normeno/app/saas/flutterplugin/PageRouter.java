/*
 * Opens Flutter pages in MyFlutterActivity from native code. openPage keeps the part of the url
 * before the first '?' and logs it. It then looks that part up in pageRoutes. When it is found, it
 * builds a FlutterBoost intent with the mapped route name, the caller's params and an opaque
 * background. From an Activity the page is started for a result with a slide-in transition; from
 * any other Context it is started plainly. Paths that are not in the map open nothing, and errors
 * thrown while building or starting are logged instead of rethrown.
 */
package com.normeno.app.saas.flutterplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.normeno.app.saas.R;
import com.normeno.lib.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class PageRouter {
    /**
     * Keys are url paths as callers pass them; values are the FlutterBoost route names sent to
     * Flutter, e.g. "addHumidity" opens route "addhumiditypage".
     */
    public final static Map<String, String> pageRoutes = new HashMap<String, String>() {
        {
            put("addHumidity", "addhumiditypage");
            put("changepdpage", "changepdpage");
            put("aboutMePage", "aboutmepage");
            put("sharePage", "sharepage");
            put("validity", "validity");
            put("unStockPile", "unstockpile");
            put("settlement_information", "settlement_information");
            put("shopstylelist", "shopstylelist");
            put("fillinfo", "fillinfo");
            put("approvedetail", "approvedetail");
            put("scan_product_list", "scan_product_list");
            put("pricehistory", "pricehistory");
        }
    };

    public static void openPage(Context context, String url, Map<String, Object> urlParams) {
        // Request code 0 is used when the caller does not need a specific one.
        openPage(context, url, urlParams, 0);
    }

    public static void openPage(Context context, String url, Map<String, Object> urlParams, int requestCode) {
        // Query text is dropped: "addHumidity?id=3" becomes "addHumidity", so parameters reach the
        // page only through urlParams; a url with no '?' is used whole.
        final String path = url.split("\\?")[0];
        Logger.info("openPageByUrl", path);
        try {
            if (pageRoutes.containsKey(path)) {
                // containsKey was checked just above and every value in the map is non-null, so
                // requireNonNull passes here.
                Intent intent = MyFlutterActivity.createRouteBuilder().url(Objects.requireNonNull(pageRoutes.get(path))).params(urlParams).backgroundMode(BoostFlutterActivity.BackgroundMode.opaque).build(context);

                // Only an Activity can receive the result and apply the transition, so other
                // contexts take the plain start below.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                    ((Activity) context).overridePendingTransition(R.anim.activity_trans_right_in, R.anim.activity_trans_right_out);
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Throwable e) {
            // Catches Throwable, so any failure inside the try is logged by its message only and
            // the caller returns normally.
            Logger.error(e.getMessage());
        }
    }

}
