/*
 * Runs the home screen of a TV launcher. HomePresenter pushes the title, logo, marquee text, a row
 * of app slots, five promoted cards and a live channel into it through the HomeView callbacks. A
 * card or tagged slot either launches its installed package or downloads the APK. Per-target
 * Handlers turn FileDownLoader callbacks into overlay or progress updates, and ready flags block a
 * second download. bindAppView saves card package names and APK URLs to SPUtils, and clicks read
 * them back. Receivers, EventBus and lifecycle callbacks refresh weather, reload data on first
 * connection, clear uninstalled apps and stop or restart the video.
 */
package com.teltatia.launcher.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.teltatia.launcher.adapter.AppListAdapter;
import com.teltatia.launcher.contract.BasePresenter;
import com.teltatia.launcher.contract.HomeView;
import com.teltatia.launcher.base.MyApplication;
import com.teltatia.launcher.bean.App;
import com.teltatia.launcher.bean.MessageBean;
import com.teltatia.launcher.bean.PackageHolder;
import com.teltatia.launcher.dao.AppDao;
import com.teltatia.launcher.download.FileDownLoader;
import com.teltatia.launcher.listener.NetworkStateListener;
import com.teltatia.launcher.filemanager.activity.WelcomeActivity;
import com.teltatia.launcher.presenter.HomePresenter;
import com.teltatia.launcher.files.util.ApkInstaller;
import com.teltatia.launcher.utils.AppUtils2;
import com.teltatia.launcher.util.LogUtil;
import com.teltatia.launcher.utils.NetworkUtils;
import com.teltatia.launcher.util.ToastUtils;
import com.teltatia.launcher.receiver.NetWorkChangeReceiver;
import com.teltatia.launcher.settings.SettingsActivity;
import com.teltatia.launcher.settings.fastkey.data.FastKeyIconHelper;
import com.teltatia.launcher.view.AppDialog;
import com.teltatia.launcher.view.FullVideoView;
import com.teltatia.launcher.view.MarqueeView;
import com.teltatia.launcher.view.TvProgressBar;
import com.teltatia.launcher.view.focus2.FlyingFocusView;
import com.teltatia.launcher.weather.WeatherCityDialog;
import com.teltatia.launcher.weather.WeatherUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements HomeView so HomePresenter can call back into it. Implements NetworkStateListener so
 * the NetWorkChangeReceiver built in registerReceivers, with this fragment as its listener, can
 * report connectivity. The lint suppression covers the switch statements over R.id values in
 * onViewClicked.
 */
@SuppressLint("NonConstantResourceId")
public class FragmentHome extends HomeBaseFragment implements HomeView, NetworkStateListener {

    /**
     * Row of app slots filled by showApps; its layout manager refuses to scroll, so the row stays
     * fixed.
     */
    @BindView(R.id.hg_home_apps)
    HorizontalGridView hg_apps;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.marquee_home)
    MarqueeView marqueeView;
    @BindView(R.id.ll_settings)
    LinearLayout layoutSettings;
    @BindView(R.id.iv_home_logo)
    ImageView ivLogo;
    @BindView(R.id.layout_center)
    RelativeLayout layoutCenter;
    @BindView(R.id.ll_weather)
    LinearLayout layoutWeather;
    @BindView(R.id.ll_file)
    LinearLayout layoutFile;
    @BindView(R.id.ll_network_setting)
    LinearLayout layoutNetWork;
    /**
     * Plays the live channel. Its background is common_bg while stopped or after an error, and
     * turns transparent once the first frame renders.
     */
    @BindView(R.id.fv_home)
    FullVideoView videoView;
    @BindView(R.id.ic_network)
    ImageView ic_network;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.tv_file)
    TextView tvFile;
    @BindView(R.id.tv_network_setting)
    TextView tvNetWork;
    /**
     * Both arrows share the one Animation started in initView, and onDestroy clears it.
     */
    @BindView(R.id.img_down_1)
    ImageView img_down_1;
    @BindView(R.id.img_down_2)
    ImageView img_down_2;

    /**
     * Each promoted card has a container, a background image, an icon, a title and a slogan view,
     * all filled by bindAppView for the card's tag; the four groups after this one follow the same
     * layout.
     */
    @BindView(R.id.fl_huoxing)
    FrameLayout fl_huoxing;
    @BindView(R.id.iv_huoxing_bg)
    ImageView ivHuoXingBg;
    @BindView(R.id.iv_huoxing)
    ImageView ivHuoXing;
    @BindView(R.id.tv_huoxing)
    TextView tvHuoXing;
    @BindView(R.id.tv_huoxing_slogan)
    TextView tv_huoxing_slogan;

    @BindView(R.id.fl_youku)
    FrameLayout fl_youku;
    @BindView(R.id.iv_youku_bg)
    ImageView ivYoukuBg;
    @BindView(R.id.iv_youku)
    ImageView ivYouku;
    @BindView(R.id.tv_youku)
    TextView tvYouku;
    @BindView(R.id.tv_youku_slogan)
    TextView tv_youku_slogan;

    @BindView(R.id.fl_tengxun)
    FrameLayout fl_tengxun;
    @BindView(R.id.iv_tengxun_bg)
    ImageView ivTengXunBg;
    @BindView(R.id.iv_tengxun)
    ImageView ivTengXun;
    @BindView(R.id.tv_tengxun)
    TextView tvTengXun;
    @BindView(R.id.tv_tengxun_slogan)
    TextView tv_tengxun_slogan;

    @BindView(R.id.fl_qiyi)
    FrameLayout fl_qiyi;
    @BindView(R.id.iv_qiyi_bg)
    ImageView ivQiyiBg;
    @BindView(R.id.iv_qiyi)
    ImageView ivQiyi;
    @BindView(R.id.tv_qiyi)
    TextView tvQiyi;
    @BindView(R.id.tv_qiyi_slogan)
    TextView tv_qiyi_slogan;

    @BindView(R.id.fl_mangguo)
    FrameLayout fl_mangguo;
    @BindView(R.id.iv_mangguo_bg)
    ImageView ivMangguoBg;
    @BindView(R.id.iv_mangguo)
    ImageView ivMangguo;
    @BindView(R.id.tv_mangguo)
    TextView tvMangguo;
    @BindView(R.id.tv_mangguo_slogan)
    TextView tv_mangguo_slogan;

    @BindView(R.id.iv_weather)
    ImageView iv_weather;
    @BindView(R.id.tv_weather)
    TextView tv_weather;
    @BindView(R.id.v_weather)
    View v_weather;

    /**
     * Bound to fl_huoxing_info, the clickable area of the huoxing card. initView requests focus on
     * it after a delay so the screen opens with that card focused.
     */
    @BindView(R.id.fl_huoxing_info)
    FrameLayout fl_home_main;

    /**
     * Shown only by onResume, when the live video takes over the huoxing card.
     */
    @BindView(R.id.fl_play_tip)
    FrameLayout fl_play_tip;


    /**
     * Download overlays for the five cards. Each card handler shows its frame on start, writes the
     * percentage into its text and bar while loading, and hides the frame on success or failure.
     */
    @BindView(R.id.fl_huoxing_download)
    FrameLayout fl_huoxing_download;
    @BindView(R.id.tv_huoxing_download)
    TextView tv_huoxing_download;
    @BindView(R.id.pb_huoxing_download)
    ProgressBar pb_huoxing_download;

    @BindView(R.id.fl_youku_download)
    FrameLayout fl_youku_download;
    @BindView(R.id.tv_youku_download)
    TextView tv_youku_download;
    @BindView(R.id.pb_youku_download)
    ProgressBar pb_youku_download;

    @BindView(R.id.fl_tengxun_download)
    FrameLayout fl_tengxun_download;
    @BindView(R.id.tv_tengxun_download)
    TextView tv_tengxun_download;
    @BindView(R.id.pb_tengxun_download)
    ProgressBar pb_tengxun_download;


    @BindView(R.id.fl_qiyi_download)
    FrameLayout fl_qiyi_download;
    @BindView(R.id.tv_qiyi_download)
    TextView tv_qiyi_download;
    @BindView(R.id.pb_qiyi_download)
    ProgressBar pb_qiyi_download;


    @BindView(R.id.fl_mangguo_download)
    FrameLayout fl_mangguo_download;
    @BindView(R.id.tv_mangguo_download)
    TextView tv_mangguo_download;
    @BindView(R.id.pb_mangguo_download)
    ProgressBar pb_mangguo_download;
    /**
     * One floating highlight shared by the cards and the app row. Focus handlers reset its padding
     * and drawable on every move because the two areas use different values.
     */
    FlyingFocusView flyingFocus;
    private AppListAdapter appAdapter;
    /**
     * Kept so onDestroy can unregister and release it.
     */
    private NetWorkChangeReceiver networkReceiver;
    /**
     * Null until initData constructs HomePresenter, which hands itself back through setPresenter.
     */
    private HomePresenter presenter;
    private Animation downAnim;
    /**
     * Last focused app slot; onHiddenChanged focuses it again when the fragment is shown.
     */
    private View lastFocusedView;
    /**
     * Static, so it outlives this fragment instance. Once any instance sees a Wi-Fi or Ethernet
     * connection, later connection events in the same process no longer call presenter.loadData.
     */
    private static boolean connectionSeen;
    private String channelUrl;

    /**
     * Stays true until onChannelChanged starts playback; onHiddenChanged only restarts the video
     * after that has happened.
     */
    private boolean videoNotStarted = true;
    /**
     * Slot list from showApps, shared with appAdapter by reference. It is null until showApps
     * runs, and slot edits change its entries in place before appDao persists them.
     */
    public List<App> appList = null;

    /**
     * Public static copy of KEY_CURRENT_LIVE_URL from SPUtils, read again in onResume and
     * onHiddenChanged before the video restarts.
     */
    public static String currentChannelUrl;
    /**
     * The click handler starts a download only while the flag is true. The card's handler sets it
     * false on start or progress and back to true on success or failure.
     */
    private boolean huoxingReady = true;//标志火星APP下载状态。
    private boolean youkuReady = true;//标志优酷APP下载状态。
    private boolean tengxunReady = true;//标志腾讯APP下载状态。
    private boolean qiyiReady = true;//标志爱奇艺APP下载状态。
    private boolean mangguoReady = true;//标志芒果APP下载状态。

    /**
     * Bar of the tag-105 slot that was clicked last, stored by handleAppClick so handler105 can
     * reach it. The same pattern holds for tags 106, 107 and 108.
     */
    private TvProgressBar progressBar105;
    private boolean ready105 = true;//标志105APP下载状态。
    private TvProgressBar progressBar106;
    private boolean ready106 = true;//标志106APP下载状态。
    private TvProgressBar progressBar107;
    private boolean ready107 = true;//标志107APP下载状态。

    /**
     * Mirrors the last onHiddenChanged value so onResume does not restart the video while the
     * fragment is hidden.
     */
    private boolean hiddenState;
    /**
     * Persists slot edits; initData creates it before any slot can be changed.
     */
    private AppDao appDao;

    /**
     * Receives download events for the tag-105 slot: 1 is failure with the error text in obj, 2 is
     * start, 3 is progress in arg1, 4 is success. The no-argument Handler binds to the looper of
     * the thread that constructs the fragment. The downloader can send from any thread, and these
     * view updates still run on that looper.
     */
    private final Handler handler105 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure re-enables clicks, hides the bar and toasts the error string carried in
                // obj.
                case 1:
                    ready105 = true;
                    progressBar105.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), (String) msg.obj);
                    break;
                case 2:
                    ready105 = false;
                    progressBar105.setVisibility(View.VISIBLE);
                    break;
                // arg1 is the percent as reported; for example, 42 gives 42 * 100 / 100 = 42 on
                // the bar.
                case 3:
                    ready105 = false;
                    progressBar105.setProgress(msg.arg1 * 100 / 100);
                    break;
                // Success only hides the bar; the download listener starts the installation
                // separately.
                case 4:
                    ready105 = true;

                    progressBar105.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Same message codes as handler105, applied to progressBar106 and ready106.
     */
    private final Handler handler106 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ready106 = true;
                    progressBar106.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), (String) msg.obj);
                    break;
                case 2:
                    ready106 = false;
                    progressBar106.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ready106 = false;
                    progressBar106.setProgress(msg.arg1 * 100 / 100);
                    break;
                case 4:
                    ready106 = true;

                    progressBar106.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Same message codes as handler105, applied to progressBar107 and ready107.
     */
    private final Handler handler107 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ready107 = true;
                    progressBar107.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), (String) msg.obj);
                    break;
                case 2:
                    ready107 = false;
                    progressBar107.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ready107 = false;
                    progressBar107.setProgress(msg.arg1 * 100 / 100);
                    break;
                case 4:
                    ready107 = true;

                    progressBar107.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * The tag-108 bar and flag sit next to their handler, but follow the same rules as those of
     * tags 105 to 107.
     */
    private TvProgressBar progressBar108;
    private boolean ready108 = true;//标志108APP下载状态。
    /**
     * Same message codes as handler105, applied to progressBar108 and ready108.
     */
    private final Handler handler108 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ready108 = true;
                    progressBar108.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), (String) msg.obj);
                    break;
                case 2:
                    ready108 = false;
                    progressBar108.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ready108 = false;
                    progressBar108.setProgress(msg.arg1 * 100 / 100);
                    break;
                case 4:
                    ready108 = true;

                    progressBar108.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Uses the same message codes as the slot handlers, but drives the huoxing card overlay: its
     * frame, its percentage text and its bar.
     */
    private final Handler huoxingHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    huoxingReady = true;
                    fl_huoxing_download.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), (String) msg.obj);
                    break;
                case 2:
                    huoxingReady = false;
                    fl_huoxing_download.setVisibility(View.VISIBLE);
                    break;
                // For example, arg1 35 appends "35%" to the status text and moves the bar to 35.
                case 3:
                    huoxingReady = false;
                    tv_huoxing_download.setText("正在下载安装中..." + msg.arg1 + "%");
                    pb_huoxing_download.setProgress(msg.arg1 * 100 / 100);
                    break;
                case 4:
                    huoxingReady = true;
                    fl_huoxing_download.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Same codes and overlay handling as huoxingHandler, for the youku card.
     */
    private final Handler youkuHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    youkuReady = true;
                    fl_youku_download.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), (String) msg.obj);
                    break;
                case 2:
                    youkuReady = false;
                    fl_youku_download.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    youkuReady = false;
                    tv_youku_download.setText("正在下载安装中..." + msg.arg1 + "%");
                    pb_youku_download.setProgress(msg.arg1 * 100 / 100);
                    break;
                case 4:
                    youkuReady = true;
                    fl_youku_download.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Same codes and overlay handling as huoxingHandler, for the mangguo card.
     */
    private final Handler mangguoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mangguoReady = true;
                    fl_mangguo_download.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), (String) msg.obj);
                    break;
                case 2:
                    mangguoReady = false;
                    fl_mangguo_download.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mangguoReady = false;
                    tv_mangguo_download.setText("正在下载安装中..." + msg.arg1 + "%");
                    pb_mangguo_download.setProgress(msg.arg1 * 100 / 100);
                    break;
                case 4:
                    mangguoReady = true;
                    fl_mangguo_download.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Same codes and overlay handling as huoxingHandler, for the tengxun card.
     */
    private final Handler tengxunHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tengxunReady = true;
                    fl_tengxun_download.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), (String) msg.obj);
                    break;
                case 2:
                    tengxunReady = false;
                    fl_tengxun_download.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tengxunReady = false;
                    tv_tengxun_download.setText("正在下载安装中..." + msg.arg1 + "%");
                    pb_tengxun_download.setProgress(msg.arg1 * 100 / 100);
                    break;
                case 4:
                    tengxunReady = true;
                    fl_tengxun_download.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Same codes and overlay handling as huoxingHandler, for the qiyi card.
     */
    private final Handler qiyiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    qiyiReady = true;
                    fl_qiyi_download.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), (String) msg.obj);
                    break;
                case 2:
                    qiyiReady = false;
                    fl_qiyi_download.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    qiyiReady = false;
                    tv_qiyi_download.setText("正在下载安装中..." + msg.arg1 + "%");
                    pb_qiyi_download.setProgress(msg.arg1 * 100 / 100);
                    break;
                case 4:
                    qiyiReady = true;
                    fl_qiyi_download.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Inflated layout kept from createContentView.
     */
    private View rootView;


    /**
     * Dispatches a slot click by the App's type. Type 1 launches the stored package, 2 launches if
     * installed or else downloads by tag, 3 opens the replace-app dialog, 4 opens
     * AppMarketActivity, and 5 asks HomeActivity to switch fragments. Any other type does nothing.
     */
    private void handleAppClick(App appBean, int position, TvProgressBar progressBar) {
        LogUtil.d("AppBean.getType==" + appBean.getType() + ",appBean==" + appBean);
        if (appBean != null) {
            switch (appBean.getType()) {
                case 1://应用
                    try {
                        // Any exception while launching is treated as an unusable slot, and the
                        // dialog opens so a new app can be picked for this position.
                        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(appBean.getPackageName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        showAppDialog(position);
                    }
                    break;
                case 2:
                    // If the package is installed, it is launched and the method returns.
                    // Otherwise the tag picks one of four download pipelines; tags other than 105
                    // to 108 do nothing.
                    if (AppUtils.isAppInstalled(appBean.getPackageName())) {
                        try {
                            AppUtils.launchApp(appBean.getPackageName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {
                        LogUtil.d("Tag====" + appBean.getTag());
                        // The slot's bar is stored before the ready check, so the tag's handler
                        // always updates the most recently clicked slot with that tag. The
                        // download itself starts only when none for that tag is running.
                        if (appBean.getTag().equals("105")) {
                            progressBar105 = progressBar;
                            if (ready105) {
                                downloadTag105(appBean.getApkUrl(), appBean);
                            }
                        } else if (appBean.getTag().equals("106")) {
                            progressBar106 = progressBar;
                            if (ready106) {
                                downloadTag106(appBean.getApkUrl(), appBean);
                            }
                        } else if (appBean.getTag().equals("107")) {
                            progressBar107 = progressBar;
                            if (ready107) {
                                downloadTag107(appBean.getApkUrl(), appBean);
                            }
                        } else if (appBean.getTag().equals("108")) {
                            progressBar108 = progressBar;
                            if (ready108) {
                                downloadTag108(appBean.getApkUrl(), appBean);
                            }
                        }
                    }
                    break;
                case 3:
                    showAppDialog(position);
                    break;
                case 4:
                    ActivityUtils.startActivity(AppMarketActivity.class);
                    break;
                case 5:
                    // The cast requires the host to be HomeActivity; it switches from the fragment
                    // tagged "mHome" to the one tagged "mApp".
                    HomeActivity activity = (HomeActivity) getActivity();
                    activity.switchFragmentByTag("mHome", "mApp");
                    break;
            }
        }
    }

    /**
     * Acts on full uninstalls only. EXTRA_REPLACING is true when the removal is part of an update,
     * and such events are skipped so slots keep their app across upgrades.
     */
    private BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                String packageString = intent.getDataString();
                // Package broadcasts carry data such as package:com.example.app, so splitting on
                // the colon leaves the package name at index 1.
                String[] packageParts = packageString.trim().split(":");
                String packageName = packageParts[1];
                if (packageName != null) {
                    removeAppByPackage(packageName);
                }
            }
        }
    };

    /**
     * Shows a toast and stops when offline, and does nothing for an empty URL. Otherwise it
     * downloads the APK through FileDownLoader and maps each listener callback to a huoxingHandler
     * message. onStart sends 2, onDownLoading sends 3 with the percent, onFailed sends 1 with the
     * error text, and onSuccess sends 4 and then calls ApkInstaller.install for the given package.
     */
    private void downloadHuoxing(String packageName, String url) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(getActivity(), R.string.error_net);
        } else if (StringUtils.isEmpty(url)) {
            return;
        } else {
            FileDownLoader.getDownLoader(context).download(url, new FileDownLoader.AsyncLoaderListener() {
                @Override
                public void onSuccess(File file) {
                    LogUtil.i("FileDownLoader:onSuccess");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = 0;
                    huoxingHandler.sendMessage(msg);
                    // Installation starts right after the success message is queued, so the
                    // overlay hides whatever the installer does.
                    ApkInstaller.install(getActivity(), packageName, file);
                }

                @Override
                public void onStart() {
                    huoxingHandler.sendEmptyMessage(2);
                }

                @Override
                public void onFailed(String Error) {
                    LogUtil.e("下载失败--FileDownLoader:" + Error);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 0;
                    msg.obj = Error;
                    huoxingHandler.sendMessage(msg);
                }

                @Override
                public void onDownLoading(int progress, String path, String name) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = progress;
                    huoxingHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Same flow as downloadHuoxing, reporting to mangguoHandler.
     */
    private void downloadMangguo(String packageName, String url) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(getActivity(), R.string.error_net);
        } else if (StringUtils.isEmpty(url)) {
            return;
        } else {
            FileDownLoader.getDownLoader(context).download(url, new FileDownLoader.AsyncLoaderListener() {
                @Override
                public void onSuccess(File file) {
                    LogUtil.i("FileDownLoader:onSuccess");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = 0;
                    mangguoHandler.sendMessage(msg);
                    ApkInstaller.install(getActivity(), packageName, file);
                }

                @Override
                public void onStart() {
                    mangguoHandler.sendEmptyMessage(2);
                }

                @Override
                public void onFailed(String Error) {
                    LogUtil.e("下载失败--FileDownLoader:" + Error);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 0;
                    msg.obj = Error;
                    mangguoHandler.sendMessage(msg);
                }

                @Override
                public void onDownLoading(int progress, String path, String name) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = progress;
                    mangguoHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Same flow as downloadHuoxing, reporting to qiyiHandler.
     */
    private void downloadQiyi(String packageName, String url) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(getActivity(), R.string.error_net);
        } else if (StringUtils.isEmpty(url)) {
            return;
        } else {
            FileDownLoader.getDownLoader(context).download(url, new FileDownLoader.AsyncLoaderListener() {
                @Override
                public void onSuccess(File file) {

                    LogUtil.i("FileDownLoader:onSuccess");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = 0;
                    qiyiHandler.sendMessage(msg);
                    ApkInstaller.install(getActivity(), packageName, file);
                }

                @Override
                public void onStart() {
                    qiyiHandler.sendEmptyMessage(2);
                }

                @Override
                public void onFailed(String Error) {
                    LogUtil.e("下载失败--FileDownLoader:" + Error);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 0;
                    msg.obj = Error;
                    qiyiHandler.sendMessage(msg);
                }

                @Override
                public void onDownLoading(int progress, String path, String name) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = progress;
                    qiyiHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Same connectivity and URL checks as the card downloads. Progress goes to handler105, the
     * loader is obtained with the activity, and success calls ApkInstaller.installSilently with
     * the whole App instead of a package name.
     */
    private void downloadTag105(String url, App appBean) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(getActivity(), R.string.error_net);
        } else if (StringUtils.isEmpty(url)) {
            return;
        } else {
            FileDownLoader.getDownLoader(getActivity()).download(url, new FileDownLoader.AsyncLoaderListener() {
                @Override
                public void onSuccess(File file) {
                    LogUtil.i("FileDownLoader:onSuccess");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = 0;
                    handler105.sendMessage(msg);
                    ApkInstaller.installSilently(getActivity(), appBean, file);
                }

                @Override
                public void onStart() {
                    handler105.sendEmptyMessage(2);
                }

                @Override
                public void onFailed(String Error) {
                    LogUtil.e("下载失败--FileDownLoader:" + Error);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 0;
                    msg.obj = Error;
                    handler105.sendMessage(msg);
                }

                @Override
                public void onDownLoading(int progress, String path, String name) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = progress;
                    handler105.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Same flow as downloadTag105, reporting to handler106.
     */
    private void downloadTag106(String url, App appBean) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(getActivity(), R.string.error_net);
        } else if (StringUtils.isEmpty(url)) {
            return;
        } else {
            FileDownLoader.getDownLoader(getActivity()).download(url, new FileDownLoader.AsyncLoaderListener() {
                @Override
                public void onSuccess(File file) {
                    LogUtil.i("FileDownLoader:onSuccess");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = 0;
                    handler106.sendMessage(msg);
                    ApkInstaller.installSilently(getActivity(), appBean, file);
                }

                @Override
                public void onStart() {
                    handler106.sendEmptyMessage(2);
                }

                @Override
                public void onFailed(String Error) {
                    LogUtil.e("下载失败--FileDownLoader:" + Error);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 0;
                    msg.obj = Error;
                    handler106.sendMessage(msg);
                }

                @Override
                public void onDownLoading(int progress, String path, String name) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = progress;
                    handler106.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Same flow as downloadTag105, reporting to handler107.
     */
    private void downloadTag107(String url, App appBean) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(getActivity(), R.string.error_net);
        } else if (StringUtils.isEmpty(url)) {
            return;
        } else {
            FileDownLoader.getDownLoader(getActivity()).download(url, new FileDownLoader.AsyncLoaderListener() {
                @Override
                public void onSuccess(File file) {
                    LogUtil.i("FileDownLoader:onSuccess");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = 0;
                    handler107.sendMessage(msg);
                    ApkInstaller.installSilently(getActivity(), appBean, file);
                }

                @Override
                public void onStart() {
                    handler107.sendEmptyMessage(2);
                }

                @Override
                public void onFailed(String Error) {
                    LogUtil.e("下载失败--FileDownLoader:" + Error);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 0;
                    msg.obj = Error;
                    handler107.sendMessage(msg);
                }

                @Override
                public void onDownLoading(int progress, String path, String name) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = progress;
                    handler107.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Same flow as downloadTag105, reporting to handler108.
     */
    private void downloadTag108(String url, App appBean) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(getActivity(), R.string.error_net);
        } else if (StringUtils.isEmpty(url)) {
            return;
        } else {
            FileDownLoader.getDownLoader(getActivity()).download(url, new FileDownLoader.AsyncLoaderListener() {
                @Override
                public void onSuccess(File file) {
                    LogUtil.i("FileDownLoader:onSuccess");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = 0;
                    handler108.sendMessage(msg);
                    ApkInstaller.installSilently(getActivity(), appBean, file);
                }

                @Override
                public void onStart() {
                    handler108.sendEmptyMessage(2);
                }

                @Override
                public void onFailed(String Error) {
                    LogUtil.e("下载失败--FileDownLoader:" + Error);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 0;
                    msg.obj = Error;
                    handler108.sendMessage(msg);
                }

                @Override
                public void onDownLoading(int progress, String path, String name) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = progress;
                    handler108.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Same flow as downloadHuoxing, reporting to tengxunHandler.
     */
    private void downloadTengxun(String packageName, String url) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(getActivity(), R.string.error_net);
        } else if (StringUtils.isEmpty(url)) {
            return;
        } else {
            FileDownLoader.getDownLoader(context).download(url, new FileDownLoader.AsyncLoaderListener() {
                @Override
                public void onSuccess(File file) {
                    LogUtil.i("FileDownLoader:onSuccess");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = 0;
                    tengxunHandler.sendMessage(msg);
                    ApkInstaller.install(getActivity(), packageName, file);
                }

                @Override
                public void onStart() {
                    tengxunHandler.sendEmptyMessage(2);
                }

                @Override
                public void onFailed(String Error) {
                    LogUtil.e("下载失败--FileDownLoader:" + Error);
                    Message msg = new Message();


                    msg.what = 1;
                    msg.arg1 = 0;
                    msg.obj = Error;
                    tengxunHandler.sendMessage(msg);
                }

                @Override
                public void onDownLoading(int progress, String path, String name) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = progress;
                    tengxunHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Same flow as downloadHuoxing, reporting to youkuHandler.
     */
    private void downloadYouku(String packageName, String url) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(getActivity(), R.string.error_net);
        } else if (StringUtils.isEmpty(url)) {
            return;
        } else {
            FileDownLoader.getDownLoader(context).download(url, new FileDownLoader.AsyncLoaderListener() {
                @Override
                public void onSuccess(File file) {
                    LogUtil.i("FileDownLoader:onSuccess");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = 0;
                    youkuHandler.sendMessage(msg);
                    ApkInstaller.install(getActivity(), packageName, file);
                }

                @Override
                public void onStart() {
                    youkuHandler.sendEmptyMessage(2);
                }

                @Override
                public void onFailed(String Error) {
                    LogUtil.e("下载失败--FileDownLoader:" + Error);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 0;
                    msg.obj = Error;
                    youkuHandler.sendMessage(msg);
                }

                @Override
                public void onDownLoading(int progress, String path, String name) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = progress;
                    youkuHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Writes the package picked in AppDialog into slot position. The existing App object gets the
     * new package, a label from FastKeyIconHelper and type 1, so a later click launches it. The
     * adapter then redraws just that item and appDao writes the row back. appList must already be
     * filled by showApps, and position must be in range.
     */
    private void replaceApp(PackageHolder entity, int position) {
        App oldApp = appList.get(position);
        LogUtil.d("devlog", "oldApp===" + oldApp);
        if (oldApp != null) {
            oldApp.setPackageName(entity.getPackageName());
            oldApp.setTitle(FastKeyIconHelper.getLabel(context, entity.getPackageName()));
            oldApp.setType(1);
            appList.set(position, oldApp);
            appAdapter.refreshItem(position);
            appDao.update(oldApp);
        }
        // Re-reads all stored rows and reverses them for the debug log below.
        List mApps = appDao.queryAll(context);
        Collections.reverse(mApps);
        LogUtil.d("devlog", "mApps===" + mApps);
    }

    /**
     * Maps a server-supplied App onto a promoted card by tag: 101 huoxing, 102 youku, 103 mangguo,
     * 104 tengxun, 105 qiyi. It saves the package and APK URL under get_<card>_pkg and
     * get_<card>_apkurl for onViewClicked, loads images and sets title and slogan. Any other tag
     * is ignored here, including 106 to 108.
     */
    private void bindAppView(App app) {
        if (app != null) {
            switch (app.getTag()) {
                case "101":
                    SPUtils.getInstance().put("get_huoxing_pkg", app.getPackageName());
                    SPUtils.getInstance().put("get_huoxing_apkurl", app.getApkUrl());
                    // The card is visible only while the stored get_data_from_server flag is true;
                    // otherwise it is hidden.
                    if (SPUtils.getInstance().getBoolean("get_data_from_server")) {
                        fl_huoxing.setVisibility(View.VISIBLE);
                    } else {
                        fl_huoxing.setVisibility(View.GONE);
                    }
                    // The background shows bg_ad_default while loading and on error, and the icon
                    // falls back to a transparent drawable. DiskCacheStrategy.ALL keeps both
                    // source and transformed images on disk.
                    Glide.with(context).load(app.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_ad_default).error(R.drawable.bg_ad_default).into(ivHuoXingBg);
                    Glide.with(context).load(app.getIconUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.trans).error(R.drawable.trans).into(ivHuoXing);
                    tvHuoXing.setText(app.getTitle());
                    // An empty slogan falls back to the open_app string.
                    if (!StringUtils.isEmpty(app.getSlogan())) {
                        tv_huoxing_slogan.setText(app.getSlogan());
                    } else {
                        tv_huoxing_slogan.setText(R.string.open_app);
                    }
                    break;
                case "102":
                    SPUtils.getInstance().put("get_youku_pkg", app.getPackageName());
                    SPUtils.getInstance().put("get_youku_apkurl", app.getApkUrl());
                    if (SPUtils.getInstance().getBoolean("get_data_from_server")) {
                        fl_youku.setVisibility(View.VISIBLE);
                    } else {
                        fl_youku.setVisibility(View.GONE);
                    }
                    Glide.with(context).load(app.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_ad_default).error(R.drawable.bg_ad_default).into(ivYoukuBg);
                    Glide.with(context).load(app.getIconUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.trans).error(R.drawable.trans).into(ivYouku);
                    tvYouku.setText(app.getTitle());
                    if (!StringUtils.isEmpty(app.getSlogan())) {
                        tv_youku_slogan.setText(app.getSlogan());
                    } else {
                        tv_youku_slogan.setText(R.string.open_app);
                    }
                    break;
                case "103":
                    SPUtils.getInstance().put("get_mangguo_pkg", app.getPackageName());
                    SPUtils.getInstance().put("get_mangguo_apkurl", app.getApkUrl());
                    if (SPUtils.getInstance().getBoolean("get_data_from_server")) {
                        fl_mangguo.setVisibility(View.VISIBLE);
                    } else {
                        fl_mangguo.setVisibility(View.GONE);
                    }
                    Glide.with(context).load(app.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_ad_default).error(R.drawable.bg_ad_default).into(ivMangguoBg);
                    Glide.with(context).load(app.getIconUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.trans).error(R.drawable.trans).into(ivMangguo);
                    tvMangguo.setText(app.getTitle());
                    if (!StringUtils.isEmpty(app.getSlogan())) {
                        tv_mangguo_slogan.setText(app.getSlogan());
                    } else {
                        tv_mangguo_slogan.setText(R.string.open_app);
                    }
                    break;
                case "104":
                    SPUtils.getInstance().put("get_tengxun_pkg", app.getPackageName());
                    SPUtils.getInstance().put("get_tengxun_apkurl", app.getApkUrl());
                    if (SPUtils.getInstance().getBoolean("get_data_from_server")) {
                        fl_tengxun.setVisibility(View.VISIBLE);
                    } else {
                        fl_tengxun.setVisibility(View.GONE);
                    }
                    Glide.with(context).load(app.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_ad_default).error(R.drawable.bg_ad_default).into(ivTengXunBg);
                    Glide.with(context).load(app.getIconUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.trans).error(R.drawable.trans).into(ivTengXun);
                    tvTengXun.setText(app.getTitle());
                    if (!StringUtils.isEmpty(app.getSlogan())) {
                        tv_tengxun_slogan.setText(app.getSlogan());
                    } else {
                        tv_tengxun_slogan.setText(R.string.open_app);
                    }
                    break;
                case "105":
                    SPUtils.getInstance().put("get_qiyi_pkg", app.getPackageName());
                    SPUtils.getInstance().put("get_qiyi_apkurl", app.getApkUrl());
                    if (SPUtils.getInstance().getBoolean("get_data_from_server")) {
                        fl_qiyi.setVisibility(View.VISIBLE);
                    } else {
                        fl_qiyi.setVisibility(View.GONE);
                    }
                    Glide.with(context).load(app.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_ad_default).error(R.drawable.bg_ad_default).into(ivQiyiBg);
                    Glide.with(context).load(app.getIconUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.trans).error(R.drawable.trans).into(ivQiyi);
                    tvQiyi.setText(app.getTitle());
                    if (!StringUtils.isEmpty(app.getSlogan())) {
                        tv_qiyi_slogan.setText(app.getSlogan());
                    } else {
                        tv_qiyi_slogan.setText(R.string.open_app);
                    }
                    break;
            }
        }
    }

    /**
     * Registers the connectivity receiver with this fragment as listener, then the package-removal
     * receiver. The "package" data scheme is needed because these broadcasts carry a package: URI,
     * and a filter without a scheme would not match them. onDestroy unregisters both.
     */
    private void registerReceivers() {
        networkReceiver = new NetWorkChangeReceiver(this);
        context.registerReceiver(networkReceiver, networkReceiver.getIntentFilter());
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        context.registerReceiver(packageRemovedReceiver, packageFilter);
    }

    /**
     * The weather area stays hidden until WeatherUtils delivers a result; the callback then shows
     * it with the text and the icon resource.
     */
    private void updateWeather() {
        WeatherUtils.getInstance().getWeather((weather, icon) -> {
            layoutWeather.setVisibility(View.VISIBLE);
            v_weather.setVisibility(View.VISIBLE);
            iv_weather.setImageResource(icon);
            tv_weather.setText(weather);
        });
    }


    /**
     * Only a connected Ethernet link acts: the icon switches to wired. The first such event in the
     * process, counted together with Wi-Fi through connectionSeen, reloads data for the device id.
     */
    @Override
    public void onEthernetStateChanged(boolean isConnected, boolean isEthernet) {
        LogUtil.d("isConnect=========" + isConnected + ",ethernetState==" + isEthernet + ",connectionSeen==" + connectionSeen);
        if (isEthernet && isConnected) {
            ic_network.setImageResource(R.drawable.ic_net_wired);
            if (connectionSeen) {
                return;
            }
            connectionSeen = true;
            presenter.loadData(MyApplication.deviceId);
        }
    }

    /**
     * Shows a toast on every change. Only the disconnected case sets an icon here; the connected
     * icons are set by the Wi-Fi and Ethernet callbacks.
     */
    @Override
    public void onNetworkConnectedChanged(boolean connected) {
        LogUtil.d("isConnect=========" + connected + ",connectionSeen==" + connectionSeen);
        if (connected) {
            ToastUtils.showToast(context, R.string.network_connected);
        } else {
            ToastUtils.showToast(context, R.string.network_error);
            ic_network.setImageResource(R.drawable.ic_net_unavailable);
        }
    }

    /**
     * Same rule as Ethernet: a connected Wi-Fi link sets the wifi icon, and only the first
     * connection seen in the process triggers loadData.
     */
    @Override
    public void onWifiStateChanged(boolean isConnected, boolean isWifi, int wifiSignal) {
        LogUtil.d("isConnect=========" + isConnected + ",wifiState==" + isWifi + ",connectionSeen=" + connectionSeen);

        if (isConnected && isWifi) {
            ic_network.setImageResource(R.drawable.ic_net_wifi);
            if (connectionSeen) {
                return;
            }
            connectionSeen = true;
            presenter.loadData(MyApplication.deviceId);
        }
    }

    /**
     * Passes each element to bindAppView. Elements must be App instances or the cast throws
     * ClassCastException, and a null or empty list leaves the cards as they were.
     */
    @Override
    public void bindAppList(List<?> appList) {
        if (null != appList && appList.size() > 0) {
            for (int i = 0; i < appList.size(); i++) {
                App app = (App) appList.get(i);
                bindAppView(app);
            }
        }
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    /**
     * Starts the live video for channel. The work is posted to the main looper, so callers on any
     * thread are handled. An empty channel, or videoView not yet bound, leaves playback untouched.
     */
    @Override
    public void onChannelChanged(String channel) {
        channelUrl = channel;
        LogUtil.d("devlog", "channelUrl===" + channelUrl);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(channel)) {
                    if (videoView != null) {
                        // Returning true tells MediaPlayer the error is handled, so no completion
                        // callback follows; the view shows common_bg instead of a blank frame.
                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                ToastUtils.showToast(getActivity(), R.string.play_error);
                                videoView.setBackgroundResource(R.drawable.common_bg);
                                return true;
                            }
                        });
                        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                // On the first rendered frame the background turns transparent so
                                // the video shows through; returning false leaves other info
                                // events unhandled.
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    videoView.setBackgroundColor(Color.TRANSPARENT);
                                }
                                return false;
                            }
                        });
                        videoView.setUrl(channel);
                        videoView.start();
                        // Records that playback has started once, which onHiddenChanged needs
                        // before it will restart the video.
                        videoNotStarted = false;
                    }
                }
            }
        });
    }

    /**
     * The cast means only a HomePresenter can be attached; another BasePresenter throws
     * ClassCastException.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (HomePresenter) presenter;
    }

    /**
     * appDao and the presenter are created before registerReceivers because network callbacks call
     * presenter.loadData. The final loadData asks for data right away, whatever the connection
     * state; connectionSeen then decides whether a later connection event asks again.
     */
    @Override
    protected void initData() {
        EventBus.getDefault().register(this);

        appDao = new AppDao(context, App.class);
        // the presenter hands itself back through setPresenter
        new HomePresenter(this);
        registerReceivers();
        presenter.loadData(MyApplication.deviceId);
    }

    /**
     * The listener captures position, so the chosen app is written to the slot that opened the
     * dialog.
     */
    public void showAppDialog(int position) {
        AppDialog appDialog = new AppDialog(context);
        appDialog.setOnAppDialogListener(new AppDialog.AppDialogListener() {
            @Override
            public void onAppSelected(PackageHolder entity) {
                replaceApp(entity, position);
            }
        });
        appDialog.show();
    }

    @Override
    protected void initView() {
        // Attaches the floating highlight to the activity. px_minus_8 is the card padding; the app
        // row switches it to px_minus_35.
        flyingFocus = FlyingFocusView.attach(getActivity());
        flyingFocus.setPadding(getResources().getDimensionPixelOffset(R.dimen.px_minus_8));

        // The focus request runs 200 ms later, not at once, so the card is attached and laid out
        // first.
        fl_home_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                fl_home_main.requestFocus();
            }
        }, 200);

        // A single Animation instance drives both arrows, so they move in step.
        downAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.down_anim);
        img_down_1.startAnimation(downAnim);
        img_down_2.startAnimation(downAnim);

        // With clipping off, slot content can draw into the row's padding instead of being cut at
        // its edge.
        hg_apps.setClipToPadding(false);

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    /**
     * Posts to the main looper, so the list and the adapter change on that thread. Each slot
     * holding packageName becomes an empty add-app slot of type 1, is redrawn and is saved. If
     * showApps has not run, appList is null and the caught NullPointerException means nothing
     * changes. An exception part-way stops the scan at that slot.
     */
    public void removeAppByPackage(String packageName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    for (int i = 0; i < appList.size(); i++) {
                        App oldApp = appList.get(i);
                        if (oldApp.getPackageName().equals(packageName)) {
                            oldApp.setPackageName("");
                            oldApp.setTitle(getString(R.string.add_app));
                            oldApp.setType(1);
                            appList.set(i, oldApp);
                            appAdapter.refreshItem(i);
                            appDao.update(oldApp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * An empty title falls back to the app_name string.
     */
    @Override
    public void setTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText(R.string.app_name);
        }
    }

    /**
     * Releases what initData and initView set up: arrow animations, the network receiver and its
     * resources, the package receiver, WeatherUtils state, the presenter and the EventBus
     * registration. unregisterReceiver throws IllegalArgumentException for an unregistered
     * receiver, so both must have been registered in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (img_down_1 != null) {
            img_down_1.clearAnimation();
        }
        if (img_down_2 != null) {
            img_down_2.clearAnimation();
        }

        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver.release();
        }

        if (packageRemovedReceiver != null) {
            context.unregisterReceiver(packageRemovedReceiver);
        }

        WeatherUtils.getInstance().clear();
        presenter.destroy();

        EventBus.getDefault().unregister(this);

        appAdapter = null;
    }

    /**
     * MAIN thread mode delivers on the main thread. Any non-null MessageBean refreshes the
     * weather, whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageBean messageBean) {
        if (messageBean != null) {
            updateWeather();
        }
    }

    /**
     * Hiding removes the highlight, puts back common_bg and stops the video. Showing again
     * restores the highlight and focus on the last app slot after 50 ms. The video restarts only
     * if onChannelChanged had started it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("hidden==" + hidden);
        hiddenState = hidden;
        if (hidden) {
            if (flyingFocus != null) {
                flyingFocus.setVisibility(View.GONE);
            }
            LogUtil.d("videoView.isPlaying()==" + videoView.isPlaying());

            if (videoView.isPlaying() || !videoView.isPlaying()) {
                videoView.setBackgroundResource(R.drawable.common_bg);
                videoView.stopPlayback();
            }
        } else {
            if (lastFocusedView != null) {
                lastFocusedView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flyingFocus != null)
                            flyingFocus.setVisibility(View.VISIBLE);
                        lastFocusedView.requestFocus();
                    }
                }, 50);
            }

            // With a saved KEY_CURRENT_LIVE_URL and PLAY_TYPE other than 1, playback switches to
            // that URL; otherwise the current source is started again.
            if (!videoView.isPlaying() && !videoNotStarted) {
                currentChannelUrl = SPUtils.getInstance().getString("KEY_CURRENT_LIVE_URL", null);
                LogUtil.d("currentChannelUrl=====" + currentChannelUrl);
                if (!StringUtils.isEmpty(currentChannelUrl) && SPUtils.getInstance().getInt("PLAY_TYPE") != 1) {
                    videoView.setUrl(currentChannelUrl);
                    videoView.start();
                } else {
                    videoView.start();
                }

                LogUtil.d("onResume===video.start");
            }
        }
    }

    /**
     * Stops only while playing, and puts back the static background so the area is not left on the
     * last frame.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("onPause=====");
        if (videoView.isPlaying()) {
            videoView.setBackgroundResource(R.drawable.common_bg);
            videoView.stopPlayback();
        }
    }

    /**
     * Refreshes the weather on every resume. The video takes over the huoxing card only when
     * nothing is playing, the fragment is visible, installed_huoxing has been set by launching
     * from that card, and a live URL is saved. In that case the card, its background and its
     * overlay are hidden, the play tip and video are shown, and playback starts.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateWeather();

        LogUtil.d("devlog", "videoView.isPlaying()=====" + videoView.isPlaying() + ",isHiddenStatus==" + hiddenState + ",isInstall===" + SPUtils.getInstance().getBoolean("installed_huoxing"));

        if (!videoView.isPlaying() && SPUtils.getInstance().getBoolean("installed_huoxing") && !hiddenState) {
            currentChannelUrl = SPUtils.getInstance().getString("KEY_CURRENT_LIVE_URL", null);
            LogUtil.d("devlog", "currentChannelUrl=====" + currentChannelUrl);
            if (!StringUtils.isEmpty(currentChannelUrl)) {
                fl_huoxing.setVisibility(View.GONE);
                ivHuoXingBg.setVisibility(View.GONE);
                fl_huoxing_download.setVisibility(View.GONE);
                fl_play_tip.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setUrl(currentChannelUrl);
                videoView.start();
                LogUtil.d("devlog", "videoView.start=====" + currentChannelUrl);
            }
        } else {

            LogUtil.d("devlog", "currentChannelUrl222=====" + currentChannelUrl);
        }


    }

    /**
     * Stops the presenter on every stop; nothing restarts it in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d("onStop=====");
        presenter.stop();
    }

    /**
     * The tool buttons open settings, files or network settings, and the weather area opens
     * WeatherCityDialog. Each card launches its saved package if installed, and otherwise starts a
     * download unless one is already running for that card.
     */
    @OnClick({R.id.fl_huoxing_info, R.id.fl_mangguo_info, R.id.fl_qiyi_info,
            R.id.fl_tengxun_info, R.id.fl_youku_info,
            R.id.ll_settings, R.id.ll_file, R.id.ll_network_setting, R.id.ll_weather})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_settings:
                startActivity(new Intent(context, SettingsActivity.class));
                break;
            case R.id.ll_file:
                startActivity(new Intent(context, WelcomeActivity.class));
                break;
            case R.id.ll_network_setting:
                // Prefers the network screen of com.android.tv.settings when that package is
                // installed, and otherwise opens the WirelessSettings component of
                // com.android.settings.
                if (AppUtils2.isPackageInstalled(context, "com.android.tv.settings")) {
                    AppUtils2.startAppByComponent("com.android.tv.settings", "com.android.tv.settings.connectivity.NetworkActivity", context);
                } else
                    AppUtils2.startAppByComponent("com.android.settings", "com.android.settings.WirelessSettings", context);
                break;

            case R.id.fl_huoxing_info:
                // The package comes from get_huoxing_pkg, which bindAppView wrote for tag 101.
                if (AppUtils.isAppInstalled(SPUtils.getInstance().getString("get_huoxing_pkg"))) {
                    try {
                        AppUtils.launchApp(SPUtils.getInstance().getString("get_huoxing_pkg"));
                        // Only the huoxing card records a successful launch; onResume reads this
                        // flag to decide whether the video replaces the card.
                        SPUtils.getInstance().put("installed_huoxing", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (huoxingReady) {
                        downloadHuoxing(SPUtils.getInstance().getString("get_huoxing_pkg"), SPUtils.getInstance().getString("get_huoxing_apkurl"));
                    }
                }
                break;
            case R.id.fl_youku_info:
                if (AppUtils.isAppInstalled(SPUtils.getInstance().getString("get_youku_pkg"))) {
                    try {
                        AppUtils.launchApp(SPUtils.getInstance().getString("get_youku_pkg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (youkuReady) {
                        downloadYouku(SPUtils.getInstance().getString("get_youku_pkg"), SPUtils.getInstance().getString("get_youku_apkurl"));

                    }
                }
                break;
            case R.id.fl_tengxun_info:
                if (AppUtils.isAppInstalled(SPUtils.getInstance().getString("get_tengxun_pkg"))) {
                    try {
                        AppUtils.launchApp(SPUtils.getInstance().getString("get_tengxun_pkg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (tengxunReady) {
                        downloadTengxun(SPUtils.getInstance().getString("get_tengxun_pkg"), SPUtils.getInstance().getString("get_tengxun_apkurl"));
                    }
                }
                break;
            case R.id.fl_mangguo_info:
                if (AppUtils.isAppInstalled(SPUtils.getInstance().getString("get_mangguo_pkg"))) {
                    try {
                        AppUtils.launchApp(SPUtils.getInstance().getString("get_mangguo_pkg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mangguoReady) {
                        downloadMangguo(SPUtils.getInstance().getString("get_mangguo_pkg"), SPUtils.getInstance().getString("get_mangguo_apkurl"));
                    }
                }
                break;
            case R.id.fl_qiyi_info:
                if (AppUtils.isAppInstalled(SPUtils.getInstance().getString("get_qiyi_pkg"))) {
                    try {
                        AppUtils.launchApp(SPUtils.getInstance().getString("get_qiyi_pkg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (qiyiReady) {
                        downloadQiyi(SPUtils.getInstance().getString("get_qiyi_pkg"), SPUtils.getInstance().getString("get_qiyi_apkurl"));
                    }
                }
                break;
            case R.id.ll_weather:
                // The dialog is shown on the activity's fragment manager with an empty tag.
                WeatherCityDialog dialog = new WeatherCityDialog();
                dialog.show(getActivity().getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Tool buttons reveal their label while focused and hide it on blur. Cards move the shared
     * highlight and restyle it with the card padding and horizontal drawable, because the app row
     * may have changed both. A card losing focus makes the highlight invisible.
     */
    @OnFocusChange({R.id.fl_huoxing_info, R.id.fl_mangguo_info, R.id.fl_qiyi_info,
            R.id.fl_tengxun_info, R.id.fl_youku_info, R.id.ll_settings, R.id.ll_file, R.id.ll_network_setting})
    public void onViewFocused(View view, boolean hasFocus) {
        if (hasFocus) {
            if (view.getId() == R.id.ll_settings) {
                tvSetting.setVisibility(View.VISIBLE);
            } else if (view.getId() == R.id.ll_file) {
                tvFile.setVisibility(View.VISIBLE);
            } else if (view.getId() == R.id.ll_network_setting) {
                tvNetWork.setVisibility(View.VISIBLE);
            } else {
                flyingFocus.setPadding(getResources().getDimensionPixelOffset(R.dimen.px_minus_8));
                flyingFocus.setFlyingDrawable(getResources().getDrawable(R.drawable.bg_focus_horizontal));
                flyingFocus.moveTo(view, 1f, 1f, 0f);
            }
        } else {
            if (view.getId() == R.id.ll_settings) {
                tvSetting.setVisibility(View.GONE);
            } else if (view.getId() == R.id.ll_file) {
                tvFile.setVisibility(View.GONE);
            } else if (view.getId() == R.id.ll_network_setting) {
                tvNetWork.setVisibility(View.GONE);
            } else {
                flyingFocus.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Glide.with(this) ties the load to the fragment's lifecycle. A failed load shows a
     * transparent color, and an empty logo uses the launcher icon.
     */
    @Override
    public void setLogo(String logo) {
        if (!StringUtils.isEmpty(logo)) {
            Glide.with(this).load(logo).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.color.transparent).into(ivLogo);
        } else {
            ivLogo.setImageResource(R.drawable.ic_launcher);
        }
    }

    /**
     * Empty text leaves the marquee as it was; otherwise it becomes visible with the text after
     * 250 ms.
     */
    @Override
    public void setMarqueeText(String text) {
        if (!StringUtils.isEmpty(text)) {
            marqueeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    marqueeView.setVisibility(View.VISIBLE);
                    marqueeView.setText(text);
                }
            }, 250);
        }
    }

    /**
     * Builds the app row inside hg_apps.post. appList is replaced by the presenter's list through
     * an unchecked cast, and a new AppListAdapter gets three callbacks. Focus moves the highlight
     * with the row's padding and drawable and remembers the slot. Click goes to handleAppClick
     * with the slot's bar, and the menu callback edits the slot. A null or empty list keeps the
     * current row.
     */
    @Override
    public void showApps(List<?> apps) {
        if (null != apps && apps.size() > 0) {
            hg_apps.post(() -> {
                appList = (List<App>) apps;
                appAdapter = new AppListAdapter(appList, this.getActivity(), (v, position, item, hasFocus) -> {
                    if (hasFocus) {
                        lastFocusedView = v;
                        flyingFocus.setPadding(getResources().getDimensionPixelOffset(R.dimen.px_minus_35));
                        flyingFocus.setFlyingDrawable(getResources().getDrawable(R.drawable.bg_app_focus));
                        flyingFocus.moveTo(v, 1f, 1f, 0f);
                    } else {
                        flyingFocus.setVisibility(View.INVISIBLE);
                    }
                }, (v, progressBar, position, item) -> handleAppClick(item, position, progressBar), (position, menu) -> {
                            // menu 0 clears the slot, any other entry picks a new app
                            if (menu == 0) {
                                // Clearing matches removeAppByPackage: add_app title, empty
                                // package, type 1, then redraw and persist.
                                App oldApp = appList.get(position);
                                oldApp.setTitle(getString(R.string.add_app));
                                oldApp.setPackageName("");
                                oldApp.setType(1);
                                appList.set(position, oldApp);
                                appAdapter.refreshItem(position);
                                appDao.update(oldApp);
                            } else {
                                showAppDialog(position);
                            }
                        }
                );
                // Both scroll checks return false, so the layout manager never scrolls the row.
                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                hg_apps.setLayoutManager(manager);
                hg_apps.setAdapter(appAdapter);
            });
        }
    }
}
