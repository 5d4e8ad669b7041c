// Stand-in for the Flutter embedding's PluginRegistry (io.flutter.plugin.common): here only its
// listener for activity results handed to plugins.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {

    interface ActivityResultListener {
        /** Returns true when the listener handled the result. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
