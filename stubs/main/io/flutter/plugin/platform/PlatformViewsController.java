// Stand-in for the Flutter embedding's PlatformViewsController (io.flutter.plugin.platform): here it
// only owns the engine's platform view registry (no views are composited: there is no renderer).
package io.flutter.plugin.platform;

public class PlatformViewsController {

    private final PlatformViewRegistryImpl registry = new PlatformViewRegistryImpl();

    public PlatformViewRegistry getRegistry() {
        return registry;
    }
}
