// Stand-in for the Flutter embedding's ActivityAware (io.flutter.embedding.engine.plugins.activity):
// a plugin that is told which activity shows the engine.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {

    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
