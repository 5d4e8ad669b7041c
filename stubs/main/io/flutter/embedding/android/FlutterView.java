// Stand-in for the Flutter embedding's FlutterView (io.flutter.embedding.android): a plain
// FrameLayout (nothing is rendered) carrying the RenderMode choices.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {

    public FlutterView(Context context) {
        super(context);
    }

    public enum RenderMode {
        surface,
        texture,
        image
    }
}
