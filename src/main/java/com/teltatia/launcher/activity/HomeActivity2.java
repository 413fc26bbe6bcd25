/*
 * Home-screen launcher activity for a TV remote: it builds a grid of ten item tiles plus Settings
 * and File buttons, moves a shared flying focus frame to whichever tile gains focus, and shows
 * weather, a logo, a scrolling marquee and a network-state icon. HomePresenter is created in
 * onCreate and reports back through the HomeView callbacks such as onDataLoaded, onLogoReceived
 * and showMarquee. A connectivity broadcast receiver is registered in initViews and unregistered
 * in onDestroy. Weather is fetched again on each onResume, and onStop and onDestroy pass the
 * lifecycle on to the presenter.
 */
package com.teltatia.launcher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.base.MyApplication;
import com.teltatia.launcher.contract.BasePresenter;
import com.teltatia.launcher.contract.HomeView;
import com.teltatia.launcher.filemanager.activity.WelcomeActivity;
import com.teltatia.launcher.presenter.HomePresenter;
import com.teltatia.launcher.settings.SettingsActivity;
import com.teltatia.launcher.util.ToastUtils;
import com.teltatia.launcher.view.ItemLayout;
import com.teltatia.launcher.view.MarqueeView;
import com.teltatia.launcher.view.focus2.FlyingFocusView;
import com.teltatia.launcher.weather.WeatherUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity2 extends BaseActivity
        implements HomeView, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Assigned only in setPresenter. onCreate, onStop and onDestroy all dereference it.
     */
    private HomePresenter presenter;
    /**
     * Cleared to false on the main thread once a non-empty url arrives in onUrlReceived.
     */
    private boolean urlLoading;

    /**
     * Clicking the info view starts the live player only while this is null, and onUrlReceived
     * resets it to null.
     */
    private File cacheFile;
    ImageView networkIcon;
    ImageView weatherIcon;
    ImageView logoImage;
    MarqueeView marqueeHome;
    TextView weatherText;

    LinearLayout settingsLayout;
    LinearLayout fileLayout;
    TextView fileText;
    TextView settingText;

    ImageView arrowDown1;
    ImageView arrowDown2;
    private Animation downAnimation;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_2;
    }

    FlyingFocusView focusFlyView;


    /**
     * Parallel to itemTags: index i pairs a layout id with its tag, so item_1 gets "101" and
     * item_10 gets "110". The loop in initViews runs over itemIds.length, so itemTags needs at
     * least as many entries.
     */
    int[] itemIds = new int[]{
            R.id.item_1, R.id.item_2,
            R.id.item_3, R.id.item_4,
            R.id.item_5, R.id.item_6,
            R.id.item_7, R.id.item_8,
            R.id.item_9, R.id.item_10};
    private String[] itemTags = new String[]{
            "101", "102",
            "103", "104",
            "105", "106",
            "107", "108",
            "109", "110"};
    /**
     * Filled by initViews in itemIds order. onDataLoaded walks it to refresh every tile.
     */
    List<ItemLayout> itemLayouts = new ArrayList<>();

    /**
     * 设置漂浮焦点View
     */
    private void setupFocusLayer() {
        // Attached after initViews so the frame exists before any tile can report focus to
        // onFocusChange.
        focusFlyView = FlyingFocusView.attach(this);
        // Default inset only. onFocusChange sets a new padding and drawable for each kind of tile
        // before moving the frame.
        focusFlyView.setPadding(getResources().getDimensionPixelOffset(R.dimen.px_minus_10));
    }

    private void loadWeather() {
        // The callback passes weather as the text and icon as a drawable resource id. The icon and
        // the text become visible only once a result arrives.
        WeatherUtils.getInstance().getWeather((weather, icon) -> {
            weatherIcon.setVisibility(View.VISIBLE);
            weatherText.setVisibility(View.VISIBLE);
            weatherIcon.setImageResource(icon);
            weatherText.setText(weather);
        });
    }

    /**
     * The empty body swallows Back, so the home screen cannot be left with that key.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onUrlReceived(String url) {
        // The reset comes first, so the info click path launches the live player regardless of any
        // earlier state.
        cacheFile = null;
        LogUtils.d("url===" + url);
        // The flag is changed on the main looper, so this callback can be delivered from any
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(url)) {
                    urlLoading = false;
                }
            }
        });
    }

    public void initViews() {
        networkIcon = findViewById(R.id.ic_network);
        weatherIcon = findViewById(R.id.iv_weather);
        logoImage = findViewById(R.id.iv_home_logo);
        marqueeHome = findViewById(R.id.marquee_home);
        weatherText = findViewById(R.id.tv_weather);
        settingsLayout = findViewById(R.id.ll_settings);
        fileLayout = findViewById(R.id.ll_file);
        fileText = findViewById(R.id.tv_file);
        settingText = findViewById(R.id.tv_setting);
        arrowDown1 = findViewById(R.id.img_down_1);
        arrowDown2 = findViewById(R.id.img_down_2);

        // Settings and File share this activity's focus and click handlers. onFocusChange shows or
        // hides their text label instead of moving the focus frame.
        settingsLayout.setOnFocusChangeListener(this);
        fileLayout.setOnFocusChangeListener(this);
        settingsLayout.setOnClickListener(this);
        fileLayout.setOnClickListener(this);


        // Clearing before the loop keeps the list at exactly ten entries if initViews runs again.
        itemLayouts.clear();
        for (int i = 0; i < itemIds.length; i++) {
            ItemLayout itemLayout = findViewById(itemIds[i]);
            itemLayout.setOnFocusChangeListener(this);
            itemLayout.setOnClickListener(this);
            // The tag is set before setupItem, which comes right after it on each tile.
            itemLayout.setTag(itemTags[i]);
            itemLayout.setupItem();
            // MENU is consumed here (true) so it goes no further. Every other key returns false
            // and keeps its normal handling.
            itemLayout.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        view.getTag();
                        return true;
                    }
                    return false;
                }
            });
            itemLayouts.add(itemLayout);
        }

        // Both arrows run the same Animation instance, and onDestroy clears each arrow separately.
        downAnimation = AnimationUtils.loadAnimation(this, R.anim.down_anim);
        arrowDown1.startAnimation(downAnimation);
        arrowDown2.startAnimation(downAnimation);

        // Paired with unregisterReceiver in onDestroy. Registering again without unregistering
        // would leave a second registration.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The cast requires the caller to pass a HomePresenter, otherwise a ClassCastException is
        // thrown.
        this.presenter = (HomePresenter) basePresenter;
    }

    @Override
    public void onDataLoaded(List<?> tList) {
        // The list argument is not read. Each tile reloads its own content through setupItem.
        for (ItemLayout itemLayout : itemLayouts) {
            itemLayout.setupItem();
        }
    }

    @Override
    public void onTextReceived(String text) {

    }

    @Override
    public void onClick(View v) {
        // Tiles handle their own click first. Their ids are not among the cases below, so the
        // switch only acts for the info view, File and Settings.
        if (v instanceof ItemLayout) {
            ((ItemLayout) v).onItemClicked();
        }
        int id = v.getId();
        switch (id) {
            case R.id.fl_huoxing_info:
                if (cacheFile == null) {
                    try {
                        // The saved index defaults to 0 when nothing has been stored. Any
                        // exception thrown while launching ends in a toast instead of a crash.
                        int index = SPUtils.getInstance().getInt("KEY_LIVE_INDEX2", 0);
                        Log.d("psqiu", "index===" + index);
                        LiveActivity.startWithIndex(index);
                    } catch (Exception e) {
                        ToastUtils.showToast(this, "启动失败!");
                    }
                }
                break;
            case R.id.ll_file:
                startActivity(new Intent(this, WelcomeActivity.class));
                break;
            case R.id.ll_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter is assigned only through setPresenter, and loadData below uses it. The
        // views are created before loading, so the presenter callbacks can find them.
        new HomePresenter(this);
        initViews();
        setupFocusLayer();
        // Loading starts only after views and the focus layer exist, because the presenter
        // callbacks write into them.
        presenter.loadData(MyApplication.deviceId);
    }

    @Override
    public void onDestroy() {
        // Each arrow is null-checked before clearAnimation.
        if (arrowDown1 != null) {
            arrowDown1.clearAnimation();
        }
        if (arrowDown2 != null) {
            arrowDown2.clearAnimation();
        }
        // The field is set at construction, so the receiver registered in initViews is the one
        // removed here.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        WeatherUtils.getInstance().clear();
        // The presenter is released before super.onDestroy.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The first four tiles use a horizontal focus drawable with a small inset. Every other
            // tile uses an app focus drawable with a much larger, uneven inset.
            if (v.getId() == R.id.item_1 || v.getId() == R.id.item_2
                    || v.getId() == R.id.item_3 || v.getId() == R.id.item_4) {
                focusFlyView.setPadding(getResources().getDimensionPixelOffset(R.dimen.px_minus_7));
                focusFlyView.setFlyingDrawable(getResources().getDrawable(R.drawable.bg_focus_horizontal));
                focusFlyView.moveTo(v, 1.0f, 1.0f, 0f);
            } else if (v.getId() == R.id.ll_settings) {
                settingText.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.ll_file) {
                fileText.setVisibility(View.VISIBLE);
            } else {
                Log.d("psqiu", "v.getId22===" + v.getWidth() + ",v.getHeight==" + v.getHeight());
                // Left and right come from a dimension resource, while top (-60) and bottom (-133)
                // are raw pixel values. The frame therefore extends further below the tile than
                // above it.
                focusFlyView.setPadding(getResources().getDimensionPixelOffset(R.dimen.px_minus_90),
                        -60,
                        getResources().getDimensionPixelOffset(R.dimen.px_minus_90),
                        -133);
                focusFlyView.setFlyingDrawable(getResources().getDrawable(R.drawable.bg_app_focus));
                focusFlyView.moveTo(v, 1.0f, 1.0f, 0f);
            }
        } else {
            // Settings and File only toggle their label, so losing focus on them leaves the frame
            // as it was.
            if (v.getId() == R.id.ll_settings) {
                settingText.setVisibility(View.GONE);
            } else if (v.getId() == R.id.ll_file) {
                fileText.setVisibility(View.GONE);
            } else {
                // A tile that loses focus hides the frame. The tile that gains focus next moves it
                // to its own bounds.
                focusFlyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Weather is requested on every resume, so the display is refreshed each time the home
        // screen comes back.
        loadWeather();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStop to the presenter. destroy is called separately in onDestroy.
        presenter.stop();
    }

    /**
     * Instance field initializers run at construction, so this receiver exists before onCreate
     * calls initViews.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo mNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Connected Wi-Fi shows the Wi-Fi icon, connected Ethernet shows the wired icon, and a
            // disconnected network shows the unavailable icon. A connection of any other type
            // leaves the current icon unchanged.
            if (mNetworkInfo.isConnected() && mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkIcon.setImageResource(R.drawable.ic_net_wifi);
            } else if (mNetworkInfo.isConnected() && mNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                networkIcon.setImageResource(R.drawable.ic_net_wired);
            } else if (!mNetworkInfo.isConnected()) {
                networkIcon.setImageResource(R.drawable.ic_net_unavailable);
            }
        }
    };

    @Override
    public void onLogoReceived(String data) {
        if (!StringUtils.isEmpty(data)) {
            // Any non-empty data swaps in the bundled launcher icon.
            logoImage.setImageResource(R.drawable.ic_launcher);
        }
    }

    @Override
    public void onListReceived(List<?> data) {
        // A null list is logged as size 0.
        Log.d("psqiu", "list.size==" + (data != null ? data.size() : 0));
        if (data != null) {
            int size = data.size();
        }
    }

    @Override
    public void showMarquee(String s) {
        // Null and empty strings are ignored, so the current marquee text stays.
        if (!StringUtils.isEmpty(s)) {
            // The text is set 250 ms later, on the marquee view's UI queue.
            marqueeHome.postDelayed(new Runnable() {
                @Override
                public void run() {
                    marqueeHome.setText(s);
                }
            }, 250);
        }
    }
}
