/*
 * Binds the settings screen's views into the activity. The constructor looks up each required view
 * in source and stores it in the target's field. It also keeps its own reference to each of the
 * nine clickable entries and attaches a debouncing listener that forwards to
 * target.onViewClicked(v), so the activity tells the entries apart by v's id. unbind undoes this:
 * it clears the target's fields and then removes each listener through the kept references. A
 * second unbind throws.
 */
package com.teltatia.launcher.settings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wuleiyun.yzm.R;

/**
 * Binds the settings layout and the nine entries, whose clicks all go to onViewClicked.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private SettingsActivity target;

  /**
   * These kept references let unbind remove the listeners after the target's fields are already
   * null.
   */
  private View fastKeyView;

  private View cleanMemoryView;

  private View launchAppView;

  private View generalManageView;

  private View diagnoseView;

  private View aboutUsView;

  private View networkSpeedView;

  private View remoteInstallView;

  private View remoteKeyView;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent or the view is not a LinearLayout; the quoted text names the
    // field in that error. This layout gets no click listener.
    target.settingsLayout = Utils.findRequiredViewAsType(source, R.id.settings_layout, "field 'settingsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_fast_key, "field 'fastKeyView' and method 'onViewClicked'");
    // castView checks that the entry is a FrameLayout, failing with the same kind of named error.
    target.fastKeyView = Utils.castView(view, R.id.layout_fast_key, "field 'fastKeyView'", FrameLayout.class);
    fastKeyView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables, so a double
    // press calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_clean_memory, "field 'cleanMemoryView' and method 'onViewClicked'");
    target.cleanMemoryView = Utils.castView(view, R.id.layout_clean_memory, "field 'cleanMemoryView'", FrameLayout.class);
    cleanMemoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_launch_app, "field 'launchAppView' and method 'onViewClicked'");
    target.launchAppView = Utils.castView(view, R.id.layout_launch_app, "field 'launchAppView'", FrameLayout.class);
    launchAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_general_manage, "field 'generalManageView' and method 'onViewClicked'");
    target.generalManageView = Utils.castView(view, R.id.layout_general_manage, "field 'generalManageView'", FrameLayout.class);
    generalManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The target's field is networkDiagnoseView, while the reference kept here is diagnoseView;
    // unbind clears each under its own name.
    view = Utils.findRequiredView(source, R.id.layout_network_diagnose, "field 'networkDiagnoseView' and method 'onViewClicked'");
    target.networkDiagnoseView = Utils.castView(view, R.id.layout_network_diagnose, "field 'networkDiagnoseView'", FrameLayout.class);
    diagnoseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Target field aboutView, kept here as aboutUsView.
    view = Utils.findRequiredView(source, R.id.layout_about_us, "field 'aboutView' and method 'onViewClicked'");
    target.aboutView = Utils.castView(view, R.id.layout_about_us, "field 'aboutView'", FrameLayout.class);
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Target field layoutNetworkSpeedView, kept here as networkSpeedView.
    view = Utils.findRequiredView(source, R.id.layout_network_speed, "field 'layoutNetworkSpeedView' and method 'onViewClicked'");
    target.layoutNetworkSpeedView = Utils.castView(view, R.id.layout_network_speed, "field 'layoutNetworkSpeedView'", FrameLayout.class);
    networkSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Target field layoutRemoteInstallView, kept here as remoteInstallView.
    view = Utils.findRequiredView(source, R.id.layout_remote_install, "field 'layoutRemoteInstallView' and method 'onViewClicked'");
    target.layoutRemoteInstallView = Utils.castView(view, R.id.layout_remote_install, "field 'layoutRemoteInstallView'", FrameLayout.class);
    remoteInstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Target field remoteKeysView, kept here as remoteKeyView.
    view = Utils.findRequiredView(source, R.id.layout_remote_keys, "field 'remoteKeysView' and method 'onViewClicked'");
    target.remoteKeysView = Utils.castView(view, R.id.layout_remote_keys, "field 'remoteKeysView'", FrameLayout.class);
    remoteKeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marked unbound before any clearing starts.
    this.target = null;

    // Clearing the target's fields drops the activity's references to the views.
    target.settingsLayout = null;
    target.fastKeyView = null;
    target.cleanMemoryView = null;
    target.launchAppView = null;
    target.generalManageView = null;
    target.networkDiagnoseView = null;
    target.aboutView = null;
    target.layoutNetworkSpeedView = null;
    target.layoutRemoteInstallView = null;
    target.remoteKeysView = null;

    // Each listener holds the target, so removing it also drops the views' references back to the
    // activity.
    fastKeyView.setOnClickListener(null);
    fastKeyView = null;
    cleanMemoryView.setOnClickListener(null);
    cleanMemoryView = null;
    launchAppView.setOnClickListener(null);
    launchAppView = null;
    generalManageView.setOnClickListener(null);
    generalManageView = null;
    diagnoseView.setOnClickListener(null);
    diagnoseView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    networkSpeedView.setOnClickListener(null);
    networkSpeedView = null;
    remoteInstallView.setOnClickListener(null);
    remoteInstallView = null;
    remoteKeyView.setOnClickListener(null);
    remoteKeyView = null;
  }
}
