// Stand-in for the Flutter embedding's ActivityPluginBinding
// (io.flutter.embedding.engine.plugins.activity): the activity an ActivityAware plugin is attached
// to, its lifecycle, and the activity results handed on to the plugin.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {

    Activity getActivity();

    /** A HiddenLifecycleReference wrapping the activity's androidx Lifecycle. */
    Object getLifecycle();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void removeActivityResultListener(PluginRegistry.ActivityResultListener listener);
}
