/*
 * Looks up every view FragmentHome needs from an inflated layout root, stores each one in the
 * fragment's fields, and sends clicks and focus changes on nine of those views to the fragment's
 * onViewClicked and onViewFocused. The constructor does all lookups and listener wiring in one
 * pass, so the fragment's fields are usable only after it has run with a root that holds every
 * required id. The nine views with listeners are also kept in private fields here, because unbind
 * needs them to detach the listeners after it has nulled the fragment's own fields. A second call
 * to unbind throws.
 */
package com.teltatia.launcher.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltatia.launcher.view.FullVideoView;
import com.teltatia.launcher.view.MarqueeView;
import com.wuleiyun.yzm.R;

public class FragmentHome_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields this binding fills; unbind sets it to null, and that null is what
   * marks the binding as already cleared.
   */
  private FragmentHome target;

  /**
   * This field and the eight below keep each view that got a listener, so unbind can still reach
   * them to remove those listeners. That includes the four info frames that have no matching field
   * in the fragment.
   */
  private View huoxingInfoView;

  private View weatherView;

  private View settingsView;

  private View fileView;

  private View networkView;

  private View youkuInfoView;

  private View tengxunInfoView;

  private View qiyiInfoView;

  private View mangguoInfoView;

  /**
   * Each lookup below throws if the id is missing from source. The typed lookups also throw if the
   * view is not of the expected class. A layout that lacks any one of these ids therefore fails
   * here instead of leaving a null field in the fragment. The quoted description text only feeds
   * that exception message.
   */
  public FragmentHome_ViewBinding(final FragmentHome target, View source) {
    this.target = target;

    View view;
    // The view with id fl_huoxing_info is stored in the fragment field fl_home_main, so fragment
    // code that uses fl_home_main is working with this frame. The shared local view is reused for
    // each view that needs listeners.
    view = Utils.findRequiredView(source, R.id.fl_huoxing_info, "field 'fl_home_main', method 'onViewClicked', and method 'onViewFocused'");
    target.fl_home_main = Utils.castView(view, R.id.fl_huoxing_info, "field 'fl_home_main'", FrameLayout.class);
    huoxingInfoView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a repeated remote key does not call onViewClicked twice in a row. Every clickable view here
    // routes to that same method, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Focus moves go to onViewFocused with the gained or lost flag. All eight focus-wired views
    // share this one method.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onViewFocused(v, hasFocus);
      }
    });
    // The lookups in this run only assign fields and attach no listeners, so these views need no
    // entry in unbind's listener cleanup.
    target.hg_apps = Utils.findRequiredViewAsType(source, R.id.hg_home_apps, "field 'hg_apps'", HorizontalGridView.class);
    target.ic_network = Utils.findRequiredViewAsType(source, R.id.ic_network, "field 'ic_network'", ImageView.class);
    target.iv_weather = Utils.findRequiredViewAsType(source, R.id.iv_weather, "field 'iv_weather'", ImageView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_home_logo, "field 'ivLogo'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.marqueeView = Utils.findRequiredViewAsType(source, R.id.marquee_home, "field 'marqueeView'", MarqueeView.class);
    target.tv_weather = Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'tv_weather'", TextView.class);
    // v_weather is taken as a plain View with no cast, so a view of any type with this id
    // satisfies the lookup.
    target.v_weather = Utils.findRequiredView(source, R.id.v_weather, "field 'v_weather'");
    // The weather layout gets a click listener only and no focus listener, which is why unbind
    // clears just its click listener.
    view = Utils.findRequiredView(source, R.id.ll_weather, "field 'layoutWeather' and method 'onViewClicked'");
    target.layoutWeather = Utils.castView(view, R.id.ll_weather, "field 'layoutWeather'", LinearLayout.class);
    weatherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.videoView = Utils.findRequiredViewAsType(source, R.id.fv_home, "field 'videoView'", FullVideoView.class);
    view = Utils.findRequiredView(source, R.id.ll_settings, "field 'layoutSettings', method 'onViewClicked', and method 'onViewFocused'");
    target.layoutSettings = Utils.castView(view, R.id.ll_settings, "field 'layoutSettings'", LinearLayout.class);
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onViewFocused(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_file, "field 'layoutFile', method 'onViewClicked', and method 'onViewFocused'");
    target.layoutFile = Utils.castView(view, R.id.ll_file, "field 'layoutFile'", LinearLayout.class);
    fileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onViewFocused(v, hasFocus);
      }
    });
    target.tvFile = Utils.findRequiredViewAsType(source, R.id.tv_file, "field 'tvFile'", TextView.class);
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_network_setting, "field 'layoutNetWork', method 'onViewClicked', and method 'onViewFocused'");
    target.layoutNetWork = Utils.castView(view, R.id.ll_network_setting, "field 'layoutNetWork'", LinearLayout.class);
    networkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onViewFocused(v, hasFocus);
      }
    });
    target.tvNetWork = Utils.findRequiredViewAsType(source, R.id.tv_network_setting, "field 'tvNetWork'", TextView.class);
    target.img_down_1 = Utils.findRequiredViewAsType(source, R.id.img_down_1, "field 'img_down_1'", ImageView.class);
    target.img_down_2 = Utils.findRequiredViewAsType(source, R.id.img_down_2, "field 'img_down_2'", ImageView.class);
    target.layoutCenter = Utils.findRequiredViewAsType(source, R.id.layout_center, "field 'layoutCenter'", RelativeLayout.class);
    target.ivHuoXing = Utils.findRequiredViewAsType(source, R.id.iv_huoxing, "field 'ivHuoXing'", ImageView.class);
    target.ivHuoXingBg = Utils.findRequiredViewAsType(source, R.id.iv_huoxing_bg, "field 'ivHuoXingBg'", ImageView.class);
    target.tvHuoXing = Utils.findRequiredViewAsType(source, R.id.tv_huoxing, "field 'tvHuoXing'", TextView.class);
    target.ivYouku = Utils.findRequiredViewAsType(source, R.id.iv_youku, "field 'ivYouku'", ImageView.class);
    target.ivYoukuBg = Utils.findRequiredViewAsType(source, R.id.iv_youku_bg, "field 'ivYoukuBg'", ImageView.class);
    target.tvYouku = Utils.findRequiredViewAsType(source, R.id.tv_youku, "field 'tvYouku'", TextView.class);
    target.ivMangguo = Utils.findRequiredViewAsType(source, R.id.iv_mangguo, "field 'ivMangguo'", ImageView.class);
    target.ivMangguoBg = Utils.findRequiredViewAsType(source, R.id.iv_mangguo_bg, "field 'ivMangguoBg'", ImageView.class);
    target.tvMangguo = Utils.findRequiredViewAsType(source, R.id.tv_mangguo, "field 'tvMangguo'", TextView.class);
    target.ivTengXun = Utils.findRequiredViewAsType(source, R.id.iv_tengxun, "field 'ivTengXun'", ImageView.class);
    target.ivTengXunBg = Utils.findRequiredViewAsType(source, R.id.iv_tengxun_bg, "field 'ivTengXunBg'", ImageView.class);
    target.tvTengXun = Utils.findRequiredViewAsType(source, R.id.tv_tengxun, "field 'tvTengXun'", TextView.class);
    target.ivQiyi = Utils.findRequiredViewAsType(source, R.id.iv_qiyi, "field 'ivQiyi'", ImageView.class);
    target.ivQiyiBg = Utils.findRequiredViewAsType(source, R.id.iv_qiyi_bg, "field 'ivQiyiBg'", ImageView.class);
    target.tvQiyi = Utils.findRequiredViewAsType(source, R.id.tv_qiyi, "field 'tvQiyi'", TextView.class);
    // These five fl_ frames are separate from the *_info frames that receive listeners further
    // down; these are only stored, not wired.
    target.fl_huoxing = Utils.findRequiredViewAsType(source, R.id.fl_huoxing, "field 'fl_huoxing'", FrameLayout.class);
    target.fl_youku = Utils.findRequiredViewAsType(source, R.id.fl_youku, "field 'fl_youku'", FrameLayout.class);
    target.fl_mangguo = Utils.findRequiredViewAsType(source, R.id.fl_mangguo, "field 'fl_mangguo'", FrameLayout.class);
    target.fl_tengxun = Utils.findRequiredViewAsType(source, R.id.fl_tengxun, "field 'fl_tengxun'", FrameLayout.class);
    target.fl_qiyi = Utils.findRequiredViewAsType(source, R.id.fl_qiyi, "field 'fl_qiyi'", FrameLayout.class);
    // Each of the five names gets the same four views in this order: a download frame, a download
    // text, a slogan text and a progress bar.
    target.fl_huoxing_download = Utils.findRequiredViewAsType(source, R.id.fl_huoxing_download, "field 'fl_huoxing_download'", FrameLayout.class);
    target.tv_huoxing_download = Utils.findRequiredViewAsType(source, R.id.tv_huoxing_download, "field 'tv_huoxing_download'", TextView.class);
    target.tv_huoxing_slogan = Utils.findRequiredViewAsType(source, R.id.tv_huoxing_slogan, "field 'tv_huoxing_slogan'", TextView.class);
    target.pb_huoxing_download = Utils.findRequiredViewAsType(source, R.id.pb_huoxing_download, "field 'pb_huoxing_download'", ProgressBar.class);
    target.fl_youku_download = Utils.findRequiredViewAsType(source, R.id.fl_youku_download, "field 'fl_youku_download'", FrameLayout.class);
    target.tv_youku_download = Utils.findRequiredViewAsType(source, R.id.tv_youku_download, "field 'tv_youku_download'", TextView.class);
    target.tv_youku_slogan = Utils.findRequiredViewAsType(source, R.id.tv_youku_slogan, "field 'tv_youku_slogan'", TextView.class);
    target.pb_youku_download = Utils.findRequiredViewAsType(source, R.id.pb_youku_download, "field 'pb_youku_download'", ProgressBar.class);
    target.fl_mangguo_download = Utils.findRequiredViewAsType(source, R.id.fl_mangguo_download, "field 'fl_mangguo_download'", FrameLayout.class);
    target.tv_mangguo_download = Utils.findRequiredViewAsType(source, R.id.tv_mangguo_download, "field 'tv_mangguo_download'", TextView.class);
    target.tv_mangguo_slogan = Utils.findRequiredViewAsType(source, R.id.tv_mangguo_slogan, "field 'tv_mangguo_slogan'", TextView.class);
    target.pb_mangguo_download = Utils.findRequiredViewAsType(source, R.id.pb_mangguo_download, "field 'pb_mangguo_download'", ProgressBar.class);
    target.fl_tengxun_download = Utils.findRequiredViewAsType(source, R.id.fl_tengxun_download, "field 'fl_tengxun_download'", FrameLayout.class);
    target.tv_tengxun_download = Utils.findRequiredViewAsType(source, R.id.tv_tengxun_download, "field 'tv_tengxun_download'", TextView.class);
    target.tv_tengxun_slogan = Utils.findRequiredViewAsType(source, R.id.tv_tengxun_slogan, "field 'tv_tengxun_slogan'", TextView.class);
    target.pb_tengxun_download = Utils.findRequiredViewAsType(source, R.id.pb_tengxun_download, "field 'pb_tengxun_download'", ProgressBar.class);
    target.fl_qiyi_download = Utils.findRequiredViewAsType(source, R.id.fl_qiyi_download, "field 'fl_qiyi_download'", FrameLayout.class);
    target.tv_qiyi_download = Utils.findRequiredViewAsType(source, R.id.tv_qiyi_download, "field 'tv_qiyi_download'", TextView.class);
    target.tv_qiyi_slogan = Utils.findRequiredViewAsType(source, R.id.tv_qiyi_slogan, "field 'tv_qiyi_slogan'", TextView.class);
    target.pb_qiyi_download = Utils.findRequiredViewAsType(source, R.id.pb_qiyi_download, "field 'pb_qiyi_download'", ProgressBar.class);
    target.fl_play_tip = Utils.findRequiredViewAsType(source, R.id.fl_play_tip, "field 'fl_play_tip'", FrameLayout.class);
    // This view is wired for clicks and focus but never stored in a fragment field, so
    // youkuInfoView is the only reference kept to it. The same holds for the tengxun, qiyi and
    // mangguo info views below.
    view = Utils.findRequiredView(source, R.id.fl_youku_info, "method 'onViewClicked' and method 'onViewFocused'");
    youkuInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onViewFocused(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_tengxun_info, "method 'onViewClicked' and method 'onViewFocused'");
    tengxunInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onViewFocused(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_qiyi_info, "method 'onViewClicked' and method 'onViewFocused'");
    qiyiInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onViewFocused(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_mangguo_info, "method 'onViewClicked' and method 'onViewFocused'");
    mangguoInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onViewFocused(v, hasFocus);
      }
    });
  }

  /**
   * Reverses the constructor in three steps. It clears the target reference first, then every
   * fragment field, then the listeners. After that the fragment no longer points at the destroyed
   * view tree, and the views no longer point back at the fragment through the anonymous listeners.
   */
  @Override
  public void unbind() {
    FragmentHome target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of reaching the
    // listener fields, which the first call set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Taking the local copy before clearing the field lets the rest of the method keep working on
    // the fragment after the binding is marked cleared.
    this.target = null;

    // This list follows the constructor's assignments. A field added to the constructor needs a
    // matching null here, or the fragment keeps holding that view after unbinding.
    target.fl_home_main = null;
    target.hg_apps = null;
    target.ic_network = null;
    target.iv_weather = null;
    target.ivLogo = null;
    target.tvTitle = null;
    target.marqueeView = null;
    target.tv_weather = null;
    target.v_weather = null;
    target.layoutWeather = null;
    target.videoView = null;
    target.layoutSettings = null;
    target.layoutFile = null;
    target.tvFile = null;
    target.tvSetting = null;
    target.layoutNetWork = null;
    target.tvNetWork = null;
    target.img_down_1 = null;
    target.img_down_2 = null;
    target.layoutCenter = null;
    target.ivHuoXing = null;
    target.ivHuoXingBg = null;
    target.tvHuoXing = null;
    target.ivYouku = null;
    target.ivYoukuBg = null;
    target.tvYouku = null;
    target.ivMangguo = null;
    target.ivMangguoBg = null;
    target.tvMangguo = null;
    target.ivTengXun = null;
    target.ivTengXunBg = null;
    target.tvTengXun = null;
    target.ivQiyi = null;
    target.ivQiyiBg = null;
    target.tvQiyi = null;
    target.fl_huoxing = null;
    target.fl_youku = null;
    target.fl_mangguo = null;
    target.fl_tengxun = null;
    target.fl_qiyi = null;
    target.fl_huoxing_download = null;
    target.tv_huoxing_download = null;
    target.tv_huoxing_slogan = null;
    target.pb_huoxing_download = null;
    target.fl_youku_download = null;
    target.tv_youku_download = null;
    target.tv_youku_slogan = null;
    target.pb_youku_download = null;
    target.fl_mangguo_download = null;
    target.tv_mangguo_download = null;
    target.tv_mangguo_slogan = null;
    target.pb_mangguo_download = null;
    target.fl_tengxun_download = null;
    target.tv_tengxun_download = null;
    target.tv_tengxun_slogan = null;
    target.pb_tengxun_download = null;
    target.fl_qiyi_download = null;
    target.tv_qiyi_download = null;
    target.tv_qiyi_slogan = null;
    target.pb_qiyi_download = null;
    target.fl_play_tip = null;

    // Passing null removes the listeners that hold a reference to the fragment, and then the view
    // itself is dropped from this binding.
    huoxingInfoView.setOnClickListener(null);
    huoxingInfoView.setOnFocusChangeListener(null);
    huoxingInfoView = null;
    // Only the click listener is cleared for the weather view, since no focus listener was set on
    // it.
    weatherView.setOnClickListener(null);
    weatherView = null;
    settingsView.setOnClickListener(null);
    settingsView.setOnFocusChangeListener(null);
    settingsView = null;
    fileView.setOnClickListener(null);
    fileView.setOnFocusChangeListener(null);
    fileView = null;
    networkView.setOnClickListener(null);
    networkView.setOnFocusChangeListener(null);
    networkView = null;
    youkuInfoView.setOnClickListener(null);
    youkuInfoView.setOnFocusChangeListener(null);
    youkuInfoView = null;
    tengxunInfoView.setOnClickListener(null);
    tengxunInfoView.setOnFocusChangeListener(null);
    tengxunInfoView = null;
    qiyiInfoView.setOnClickListener(null);
    qiyiInfoView.setOnFocusChangeListener(null);
    qiyiInfoView = null;
    mangguoInfoView.setOnClickListener(null);
    mangguoInfoView.setOnFocusChangeListener(null);
    mangguoInfoView = null;
  }
}
