// Stand-in for FlutterBoost 1.x's BoostFlutterActivity (com.idlefish.flutterboost.containers): the
// activity that shows one Flutter page. No Flutter renders here: it shows the page URL it was opened
// with, attaches itself to the shared engine so ActivityAware plugins get it (and its activity
// results), and detaches when it goes.
package com.idlefish.flutterboost.containers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.idlefish.flutterboost.FlutterBoost;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

public class BoostFlutterActivity extends ComponentActivity {

    protected static final String EXTRA_URL = "url";
    protected static final String EXTRA_PARAMS = "params";
    protected static final String EXTRA_BACKGROUND_MODE = "background_mode";

    /** The container the shared engine is attached to now, if any. */
    private static BoostFlutterActivity attached;

    public enum BackgroundMode {
        opaque,
        transparent
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setGravity(Gravity.CENTER);
        page.setText(getContainerUrl());
        setContentView(page);
        attachToEngine();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The container on top owns the engine again after another one was shown above it.
        attachToEngine();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FlutterEngine engine = FlutterBoost.instance().engineProvider();
        if (engine != null && attached == this) {
            engine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        FlutterEngine engine = FlutterBoost.instance().engineProvider();
        if (engine != null && attached == this) {
            engine.getActivityControlSurface().detachFromActivity();
            attached = null;
        }
        super.onDestroy();
    }

    private void attachToEngine() {
        FlutterEngine engine = FlutterBoost.instance().engineProvider();
        if (engine != null && attached != this) {
            engine.getActivityControlSurface().attachToActivity(this, getLifecycle());
            attached = this;
        }
    }

    /** The Flutter route this page was opened with. */
    public String getContainerUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getContainerUrlParams() {
        Serializable params = getIntent().getSerializableExtra(EXTRA_PARAMS);
        return params instanceof Map ? (Map<String, Object>) params : new HashMap<String, Object>();
    }

    public static class NewEngineIntentBuilder {
        private final Class<? extends BoostFlutterActivity> activityClass;
        private String url = "";
        private HashMap<String, Object> params = new HashMap<>();
        private BackgroundMode backgroundMode = BackgroundMode.opaque;

        public NewEngineIntentBuilder(Class<? extends BoostFlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineIntentBuilder params(Map<String, ?> params) {
            this.params = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
            return this;
        }

        public NewEngineIntentBuilder backgroundMode(BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_PARAMS, params)
                    .putExtra(EXTRA_BACKGROUND_MODE, backgroundMode.name());
        }
    }
}
