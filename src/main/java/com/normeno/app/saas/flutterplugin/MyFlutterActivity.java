/*
 * FlutterBoost container activity that hosts Flutter pages on native screens. It paints the status
 * bar white in light mode. On close it plays the same slide animations that PageRouter plays when
 * it opens a page.
 */
package com.normeno.app.saas.flutterplugin;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.lannetia.xyypayplugins.StatusBarUtils;
import com.normeno.app.saas.R;

public class MyFlutterActivity extends BoostFlutterActivity {

    /**
     * Returns a FlutterBoost intent builder aimed at this class; PageRouter sets the url, params
     * and background mode before calling build.
     */
    public static BoostFlutterActivity.NewEngineIntentBuilder createRouteBuilder() {
        return new BoostFlutterActivity.NewEngineIntentBuilder(MyFlutterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the window already exists when the white colour is set; 0
        // is passed as the final argument.
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0);

        StatusBarUtils.setLightMode(this);

    }

    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish for the exit animation to replace the default one.
        overridePendingTransition(R.anim.activity_trans_right_in, R.anim.activity_trans_right_out);
    }
}
