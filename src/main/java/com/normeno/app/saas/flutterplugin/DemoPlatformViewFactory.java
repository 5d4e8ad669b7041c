/*
 * Supplies Flutter with a native platform view that shows a TextView with fixed text. The
 * constructor hands its codec to PlatformViewFactory, which uses it to decode creation arguments.
 * create ignores both viewId and args and builds a new DemoPlatformView on every call.
 */
package com.normeno.app.saas.flutterplugin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class DemoPlatformViewFactory extends PlatformViewFactory {

    public DemoPlatformViewFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // A new view is built per request, so two embeddings on one screen each get their own
        // TextView.
        return new DemoPlatformView(context);
    }

    private static class DemoPlatformView implements PlatformView {

        private TextView textView;

        public DemoPlatformView(Context context) {
            textView = new TextView(context);
            textView.setText("PlatformView Demo");
        }

        @Override
        public View getView() {
            // The one TextView built in the constructor is returned on every call, so Flutter
            // embeds the same instance for the whole life of the view.
            return textView;
        }

        @Override
        public void dispose() {

        }
    }
}
