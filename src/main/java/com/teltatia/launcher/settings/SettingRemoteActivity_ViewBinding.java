/*
 * Binds SettingRemoteActivity's IP address TextView and ImageView from the source view by id,
 * failing if either is missing or of another type. unbind nulls both fields and the target, so a
 * second unbind call throws.
 */
package com.teltatia.launcher.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wuleiyun.yzm.R;

public class SettingRemoteActivity_ViewBinding implements Unbinder {
  private SettingRemoteActivity target;

  public SettingRemoteActivity_ViewBinding(SettingRemoteActivity target, View source) {
    this.target = target;

    target.tvIpAddress = Utils.findRequiredViewAsType(source, R.id.tv_ip_address, "field 'tvIpAddress'", TextView.class);
    target.ivIpAddress = Utils.findRequiredViewAsType(source, R.id.iv_ip_address, "field 'ivIpAddress'", ImageView.class);
  }

  @Override
  public void unbind() {
    SettingRemoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIpAddress = null;
    target.ivIpAddress = null;
  }
}
