package com.teltatia.launcher.settings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wuleiyun.yzm.R;

/**
 * Binds the settings layout and the eight entries, whose clicks all go to onViewClicked.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  private static final int[] ENTRIES = {R.id.layout_fast_key, R.id.layout_clean_memory, R.id.layout_launch_app,
      R.id.layout_general_manage, R.id.layout_network_diagnose, R.id.layout_about_us,
      R.id.layout_network_speed, R.id.layout_remote_install};

  private SettingsActivity target;

  private final View[] entryViews = new View[ENTRIES.length];

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    target.settingsLayout = Utils.findRequiredViewAsType(source, R.id.settings_layout, "field 'settingsLayout'", LinearLayout.class);
    FrameLayout[] fields = new FrameLayout[ENTRIES.length];
    for (int i = 0; i < ENTRIES.length; i++) {
      View view = Utils.findRequiredView(source, ENTRIES[i], "method 'onViewClicked'");
      fields[i] = Utils.castView(view, ENTRIES[i], "field", FrameLayout.class);
      entryViews[i] = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    target.screenSettingsView = fields[0];
    target.kaijiView = fields[1];
    target.skinView = fields[2];
    target.yingYongView = fields[3];
    target.networkDiagnoseView = fields[4];
    target.aboutView = fields[5];
    target.layoutNetworkSpeedView = fields[6];
    target.layoutRemoteInstallView = fields[7];
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsLayout = null;
    target.screenSettingsView = null;
    target.kaijiView = null;
    target.skinView = null;
    target.yingYongView = null;
    target.networkDiagnoseView = null;
    target.aboutView = null;
    target.layoutNetworkSpeedView = null;
    target.layoutRemoteInstallView = null;
    for (View view : entryViews) {
      view.setOnClickListener(null);
    }
  }
}
