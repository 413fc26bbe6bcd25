/*
 * Hosts the launcher home screen with two fragments in one container. It creates or restores both,
 * keeps the home fragment shown and the app fragment hidden, and later swaps them by hiding one
 * and showing the other. At creation it starts the download service and reads the stored data
 * version. It also registers with EventBus, so that posted image URLs reset the background. A key
 * press that maps to a saved, installed package launches that app before default key handling.
 */
package com.teltatia.launcher.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.base.MyApplication;
import com.teltatia.launcher.download.DownLoadService;
import com.teltatia.launcher.settings.fastkey.data.FastKeyManager;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.wuleiyun.yzm.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {
    @BindView(R.id.iv_home_bg)
    ImageView ivHomeBg;
    FragmentHome homeFragment;
    FragmentApp appFragment;
    /**
     * Whichever fragment switchContent last made current; it starts as homeFragment once
     * initFragments has run.
     */
    HomeBaseFragment currFragment;
    private FragmentManager fragmentManager;

    /**
     * On a fresh start, both fragments are added under the tags "mHome" and "mApp" in one
     * transaction, with the app fragment hidden. After a restart they are looked up from the
     * bundle keys written in onSaveInstanceState, and the same shown and hidden state is applied
     * again. fragmentManager must be set before this runs.
     */
    private void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            homeFragment = new FragmentHome();
            appFragment = new FragmentApp();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_theme1_main_content, homeFragment, "mHome");
            transaction.add(R.id.fl_theme1_main_content, appFragment, "mApp");
            transaction.hide(appFragment);
            transaction.commit();
        } else {
            homeFragment = (FragmentHome) fragmentManager.getFragment(savedInstanceState, "mHome");
            appFragment = (FragmentApp) fragmentManager.getFragment(savedInstanceState, "mApp");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(appFragment);
            transaction.show(homeFragment);
            transaction.commit();
        }
        currFragment = homeFragment;
    }

    /**
     * The tags passed in are meant to be the ones used in initFragments, "mHome" or "mApp";
     * findFragmentByTag gives null for a tag it does not know.
     */
    public void switchFragmentByTag(String from, String to) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        HomeBaseFragment fragmentFrom = (HomeBaseFragment) fragmentManager.findFragmentByTag(from);
        HomeBaseFragment fragmentTo = (HomeBaseFragment) fragmentManager.findFragmentByTag(to);
        switchContent(fragmentFrom, fragmentTo);
    }

    public void switchContent(HomeBaseFragment from, HomeBaseFragment to) {
        Log.d("launcher_dev", "switchContent==currFragment==" + currFragment);
        // When to is already current, no transaction is made, but the visibility hint at the end
        // is still set.
        if (currFragment != to) {
            currFragment = to;
            Log.d("launcher_dev", "switchContent==to==" + to);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            try {
                // The home fragment enters with the anim_previous pair and the app fragment with
                // the anim_in pair, so the two directions animate differently. A fragment of any
                // other type changes currFragment without a transaction.
                if (to instanceof FragmentHome) {
                    transaction.hide(from);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    transaction.setCustomAnimations(R.anim.anim_previous_in, R.anim.anim_previous_out);
                    transaction.show(to);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();
                } else if (to instanceof FragmentApp) {
                    transaction.hide(from);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    transaction.setCustomAnimations(R.anim.anim_in, R.anim.anim_out);
                    transaction.show(to);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();
                }
            } catch (Exception err) {
                err.printStackTrace();
            }

        }
        if (to instanceof FragmentHome) {
        } else if (to instanceof FragmentApp) {
        }
        currFragment.setUserVisibleHint(true);
    }

    private void initExtras() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started on every onCreate, including recreation with saved state.
        ServiceUtils.startService(DownLoadService.class);
        EventBus.getDefault().register(this);
        // Falls back to 0 when no version was stored.
        MyApplication.dataVersion = SPUtils.getInstance().getInt("KEY_DATA_VERSION", 0);//获取版本
        fragmentManager = getSupportFragmentManager();
        initExtras();
        initFragments(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus no longer holds this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Receives every String posted to the default EventBus, on the main thread, so it can touch
     * ivHomeBg. A non-empty value is loaded as the background image, with common_bg shown while
     * loading and on failure. A null or empty value cancels any Glide load on the view and sets
     * common_bg as its background directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String imageUrl) {
        if (!StringUtils.isEmpty(imageUrl)) {
            Glide.with(this)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.common_bg)
                    .error(R.drawable.common_bg)
                    .into(ivHomeBg);
        } else {
            Glide.with(this).clear(ivHomeBg);
            ivHomeBg.setBackgroundResource(R.drawable.common_bg);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (homeFragment != null) {
            fragmentManager.putFragment(outState, "mHome", homeFragment);
        }
        if (appFragment != null) {
            fragmentManager.putFragment(outState, "mApp", appFragment);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /** A remote key bound in FastKeyActivity or AppDirectActivity opens its app. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key with no stored package, or whose package is not installed, falls through to the
        // default handling. A successful launch consumes the key.
        String packageName = FastKeyManager.getInstance(this).getPackage(keyCode);
        if (!StringUtils.isEmpty(packageName) && AppUtils.isAppInstalled(packageName)) {
            AppUtils.launchApp(packageName);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // The back key is ignored on the home screen.
    @Override
    public void onBackPressed() {
    }
}
