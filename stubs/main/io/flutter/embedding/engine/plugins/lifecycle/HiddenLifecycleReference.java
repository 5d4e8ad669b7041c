// Stand-in for the Flutter embedding's HiddenLifecycleReference
// (io.flutter.embedding.engine.plugins.lifecycle): wraps the androidx Lifecycle that
// ActivityPluginBinding.getLifecycle() hands out.
package io.flutter.embedding.engine.plugins.lifecycle;

import androidx.lifecycle.Lifecycle;

public class HiddenLifecycleReference {

    private final Lifecycle lifecycle;

    public HiddenLifecycleReference(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
