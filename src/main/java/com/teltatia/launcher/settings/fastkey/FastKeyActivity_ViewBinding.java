/*
 * Binds FastKeyActivity's root LinearLayout from the inflated view and clears it again on unbind.
 */
package com.teltatia.launcher.settings.fastkey;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wuleiyun.yzm.R;

public class FastKeyActivity_ViewBinding implements Unbinder {
    private FastKeyActivity activity;

    public FastKeyActivity_ViewBinding(FastKeyActivity activity, View source) {
        this.activity = activity;
        // findRequiredViewAsType fails if layout_view is missing or is not a LinearLayout.
        activity.rootLayout = Utils.findRequiredViewAsType(source, R.id.layout_view, "field 'rootLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FastKeyActivity target = this.activity;
        // A second unbind finds the activity already cleared and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;

            target.rootLayout = null;
        }
    }
}
