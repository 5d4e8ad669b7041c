// Stand-in for the Flutter embedding's engine PluginRegistry (io.flutter.embedding.engine.plugins):
// the plugins added to one engine, one per class.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    /** Adds the plugin and attaches it to the engine (and to the current activity, if any). */
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);
}
