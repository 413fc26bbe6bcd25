/*
 * Binds LoginActivity's three text fields and its login button from a root view, and releases them
 * on unbind. findRequiredView fails at once if an id is missing. Button clicks go to onViewClicked
 * through Butterknife's debouncing listener.
 */
package com.teltatia.launcher.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wuleiyun.yzm.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginButton;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.et_brand_no = Utils.findRequiredViewAsType(source, R.id.et_brand_no, "field 'et_brand_no'", EditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", EditText.class);
    target.et_mac = Utils.findRequiredViewAsType(source, R.id.et_mac, "field 'et_mac'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onViewClicked'");
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_brand_no = null;
    target.et_pwd = null;
    target.et_mac = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    loginButton.setOnClickListener(null);
    loginButton = null;
  }
}
