/*
 * Binds ClearMemoryActivity's rocket ImageView from the source view by id; unbind nulls that field
 * and the target.
 */
package com.teltatia.launcher.settings;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wuleiyun.yzm.R;

public class ClearMemoryActivity_ViewBinding implements Unbinder {
    private ClearMemoryActivity target;

    public ClearMemoryActivity_ViewBinding(ClearMemoryActivity target, View source) {
        this.target = target;

        target.mRocket = Utils.findRequiredViewAsType(source, R.id.rocket_img, "field 'mRocket'", ImageView.class);
    }

    @Override
    public void unbind() {
        ClearMemoryActivity target = this.target;
        // Clearing target below makes a second unbind call throw instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRocket = null;
    }
}
