/*
 * Points AboutUsActivity's two TextView fields at their views inside the given root view and nulls
 * them again on unbind. The activity reference is cleared on the first unbind, so a second call
 * throws IllegalStateException.
 */
package com.normeno.app.saas.ui.activity.owner;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.saas.R;

public class AboutUsActivity_ViewBinding implements Unbinder {
    private AboutUsActivity activity;

    public AboutUsActivity_ViewBinding(AboutUsActivity activity, View source) {
        this.activity = activity;

        // findRequiredViewAsType throws, naming the field, when the id is absent or the view is
        // not a TextView.
        activity.aboutVersion = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'aboutVersion'", TextView.class);
        activity.serviceTv = Utils.findRequiredViewAsType(source, R.id.service_tv, "field 'serviceTv'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutUsActivity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.aboutVersion = null;
        target.serviceTv = null;
    }
}
