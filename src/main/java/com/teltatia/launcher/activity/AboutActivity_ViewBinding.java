/*
 * Fills AboutActivity's two view fields from the given source view, failing if either view is
 * missing or has the wrong type, and nulls them again on unbind.
 */
package com.teltatia.launcher.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wuleiyun.yzm.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.iv_about = Utils.findRequiredViewAsType(source, R.id.iv_about, "field 'iv_about'", ImageView.class);
    target.tvBrand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tvBrand'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_about = null;
    target.tvBrand = null;
  }
}
