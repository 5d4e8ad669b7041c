// Stand-in for the Flutter embedding's PlatformViewRegistry (io.flutter.plugin.platform): view type
// id to factory.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {

    /** Returns false when the view type id is already taken. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
