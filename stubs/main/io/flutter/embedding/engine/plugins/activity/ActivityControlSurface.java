// Stand-in for the Flutter embedding's ActivityControlSurface
// (io.flutter.embedding.engine.plugins.activity): what the activity showing an engine calls so the
// engine's ActivityAware plugins follow it.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

public interface ActivityControlSurface {

    void attachToActivity(Activity activity, Lifecycle lifecycle);

    void detachFromActivity();

    /** Hands the result to the attached plugins' listeners; true when one of them handled it. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
