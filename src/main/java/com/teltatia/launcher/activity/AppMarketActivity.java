/*
 * Shows, in a five-column grid, the apps of the home data that have a download URL, and opens one
 * on click. onCreate builds the adapter and asks HomePresenter to load data for
 * MyApplication.deviceId. HomePresenter hands itself back through setPresenter and the app row
 * through showApps. A click launches an installed app, or downloads its package with
 * FileDownLoader and passes the file to ApkInstaller.
 */
package com.teltatia.launcher.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.teltatia.launcher.adapter.BaseItemAdapter;
import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.base.MyApplication;
import com.teltatia.launcher.bean.App;
import com.teltatia.launcher.contract.BasePresenter;
import com.teltatia.launcher.contract.HomeView;
import com.teltatia.launcher.download.FileDownLoader;
import com.teltatia.launcher.files.util.ApkInstaller;
import com.teltatia.launcher.presenter.HomePresenter;
import com.teltatia.launcher.util.ToastUtils;
import com.teltatia.launcher.utils.NetworkUtils;
import com.teltatia.launcher.view.recyclerview.TvRecyclerView;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The apps the launcher's server offers for download: a click opens an installed one, or
 * downloads and installs it.
 */
public class AppMarketActivity extends BaseActivity implements HomeView {
    TvRecyclerView mTrvSelectApp;
    /**
     * Assigned only in setPresenter; the loadData call in onCreate and the destroy call in
     * onDestroy both depend on it having been set.
     */
    private HomePresenter presenter;
    /**
     * Holds only the filtered list that showApps builds, and sends each tile's click to open.
     */
    private BaseItemAdapter<App> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_market;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new BaseItemAdapter<App>(this) {
            @Override
            public void bindData(ViewHolder holder, App item, int position) {
                holder.getViewHelper().setText(R.id.item_tv_name, item.getTitle());
                // The add icon shows while the icon URL loads and stays if the load fails.
                Glide.with(AppMarketActivity.this).load(item.getIconUrl()).placeholder(R.drawable.ic_app_add)
                        .error(R.drawable.ic_app_add).into((ImageView) holder.getViewHelper().getView(R.id.item_iv_icon));
                // The click is set on the tile's background view, not the whole item, and it
                // captures item, so each rebind replaces the listener with one for the newly bound
                // app.
                holder.getViewHelper().getView(R.id.item_iv_bg).setOnClickListener(v -> open(item));
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.app_item;
            }
        };
        // Five columns, so for example twelve apps fill rows of 5, 5 and 2.
        mTrvSelectApp.setLayoutManager(new GridLayoutManager(this, 5));
        mTrvSelectApp.setAdapter(adapter);
        // The new presenter is not stored here; the field is filled when setPresenter is called
        // with it, and that has to happen before the next line uses presenter.
        new HomePresenter(this);
        presenter.loadData(MyApplication.deviceId);
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed before super.onDestroy, while the activity's views are still
        // bound.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The presenter passed in must be a HomePresenter, or the cast throws.
        this.presenter = (HomePresenter) presenter;
    }

    @Override
    public void showApps(List<?> apps) {
        // Keeps, in the order received, only apps whose apk URL is neither null nor empty; for
        // example, 4 apps of which one has no URL give 3 tiles. Every element must be an App for
        // the casts to succeed.
        List<App> offered = new ArrayList<>();
        for (Object app : apps) {
            if (!StringUtils.isEmpty(((App) app).getApkUrl())) offered.add((App) app);
        }
        adapter.setData(offered);
    }

    private void open(App app) {
        // The cases are checked in order: an installed package is launched even when there is no
        // network, and a download starts only when the app is not installed and the network is
        // available.
        if (AppUtils.isAppInstalled(app.getPackageName())) {
            AppUtils.launchApp(app.getPackageName());
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.error_net);
        } else {
            FileDownLoader.getDownLoader(this).download(app.getApkUrl(), new FileDownLoader.AsyncLoaderListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailed(String msg) {
                    // The message is posted to the main thread, so the toast is shown whatever
                    // thread reports the failure.
                    runOnUiThread(() -> ToastUtils.showToast(AppMarketActivity.this, msg));
                }

                @Override
                public void onDownLoading(int progress, String path, String name) {
                }

                @Override
                public void onSuccess(File file) {
                    // The app's package name goes to ApkInstaller along with the downloaded file.
                    ApkInstaller.install(AppMarketActivity.this, app.getPackageName(), file);
                }
            });
        }
    }
}
