package com.normeno.app.saas.flutterplugin.images;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

public class ActivityLifecycles {

    public static Lifecycle getActivityLifecycle(ActivityPluginBinding binding) {
        // This cast assumes the binding's lifecycle is a HiddenLifecycleReference; any other type
        // throws ClassCastException.
        return ((HiddenLifecycleReference) binding.getLifecycle()).getLifecycle();
    }
}
