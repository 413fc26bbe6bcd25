package com.teltatia.launcher.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teltatia.launcher.view.recyclerview.TvRecyclerView;
import com.wuleiyun.yzm.R;

public class AppMarketActivity_ViewBinding implements Unbinder {
  private AppMarketActivity target;

  /**
   * The view with id trv_select_app is required, and binding fails if it is missing.
   */
  public AppMarketActivity_ViewBinding(AppMarketActivity target, View source) {
    this.target = target;

    target.mTrvSelectApp = Utils.findRequiredViewAsType(source, R.id.trv_select_app, "field 'mTrvSelectApp'", TvRecyclerView.class);
  }

  /**
   * Calling unbind a second time throws, because target is cleared on the first call.
   */
  @Override
  public void unbind() {
    AppMarketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTrvSelectApp = null;
  }
}
