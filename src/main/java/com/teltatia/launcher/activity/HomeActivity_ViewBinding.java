/*
 * ButterKnife binding for HomeActivity. It looks up the background image by id and stores it in
 * the target's field. unbind nulls the field and detaches the target, and a second unbind throws.
 */
package com.teltatia.launcher.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wuleiyun.yzm.R;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;
        target.ivHomeBg = Utils.findRequiredViewAsType(source, R.id.iv_home_bg, "field 'ivHomeBg'", ImageView.class);
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.ivHomeBg = null;
        }
    }
}
