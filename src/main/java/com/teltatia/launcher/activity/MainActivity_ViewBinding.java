/*
 * Binds MainActivity's two buttons and its message view by id and sends clicks from both buttons
 * to click. Each button view is also kept here so unbind can detach its listener. unbind nulls the
 * activity's three view fields, so after that handleMainBean's view check fails and its last
 * fallback no longer opens HomeActivity.
 */
package com.teltatia.launcher.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wuleiyun.yzm.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View refreshButton;

  private View settingsButton;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_main_refresh, "field 'btnRefresh' and method 'click'");
    // findRequiredView throws if the id is missing, and castView then requires a Button. The same
    // view object also receives the click listener.
    target.btnRefresh = Utils.castView(view, R.id.btn_main_refresh, "field 'btnRefresh'", Button.class);
    refreshButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.msg = Utils.findRequiredViewAsType(source, R.id.tv_main_msg, "field 'msg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_main_set, "field 'btnSettings' and method 'click'");
    target.btnSettings = Utils.castView(view, R.id.btn_main_set, "field 'btnSettings'", Button.class);
    settingsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Only the first unbind does any work; a second one throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRefresh = null;
    target.msg = null;
    target.btnSettings = null;

    refreshButton.setOnClickListener(null);
    refreshButton = null;
    settingsButton.setOnClickListener(null);
    settingsButton = null;
  }
}
