/*
 * Bridges the engine's images channel to an ImagePickerHandler tied to the current activity. The
 * channel lives from engine attach to engine detach. A handler is created on each activity attach,
 * registered for activity results, and disposed when that activity is destroyed. A config-change
 * detach and reattach take the plain detach and attach paths, so each one builds a fresh handler.
 * Calls that arrive while no activity is attached get an error and never reach a handler.
 */
package com.normeno.app.saas.flutterplugin.images;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Exposes the "images" channel to Dart: pickImage, takePhoto (both answer with the uploaded
 * image's URL) and scanCode (answers with the scanned code). The work is done by an
 * ImagePickerHandler on the activity the engine is attached to.
 */
public class ImagesPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    public static final String CHANNEL = "images";

    private MethodChannel channel;
    private ActivityPluginBinding activityBinding;
    /**
     * Null whenever no activity is attached, and onMethodCall relies on that to refuse calls.
     */
    private ImagePickerHandler handler;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clearing the handler before dropping the channel stops later messages from reaching this
        // plugin.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
        handler = new ImagePickerHandler(binding.getActivity());
        binding.addActivityResultListener(handler);
        // The observer captures this handler rather than the field, so if a reattach replaces the
        // field, the handler of the destroyed activity is still the one disposed.
        final ImagePickerHandler attached = handler;
        // A running upload is dropped with its activity.
        ActivityLifecycles.getActivityLifecycle(binding).addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                attached.dispose();
            }
        });
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        if (activityBinding != null) {
            // Removes the same handler that was added, so a replaced handler stops receiving
            // activity results.
            activityBinding.removeActivityResultListener(handler);
        }
        activityBinding = null;
        handler = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (handler == null) {
            result.error("no_activity", "Images need a foreground activity", null);
            return;
        }
        switch (call.method) {
            case "pickImage":
                handler.pickImage(call, result);
                break;
            case "takePhoto":
                handler.takePhoto(call, result);
                break;
            case "scanCode":
                handler.scanCode(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
