/*
 * Fetches the home data for a device on an IO thread and swaps its app list for the one keptApps
 * chooses. show then hands each part to the view on the main thread. Any error, including a
 * non-200 reply, falls back to showStoredApps. A single disposable holds the live request:
 * loadData stops the previous one first, stop cancels it, and destroy also drops the view so late
 * results are ignored.
 */
package com.teltatia.launcher.presenter;

import com.blankj.utilcode.util.SPUtils;
import com.teltatia.launcher.activity.AboutActivity;
import com.teltatia.launcher.base.MyApplication;
import com.teltatia.launcher.bean.App;
import com.teltatia.launcher.bean.Constants;
import com.teltatia.launcher.contract.BasePresenter;
import com.teltatia.launcher.contract.HomeView;
import com.teltatia.launcher.dao.AppDao;
import com.teltatia.launcher.network.Result;
import com.teltatia.launcher.network.Retrofit2Source;
import com.teltatia.launcher.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the home data off the main thread and hands each part to the home screen. The app row is
 * kept in AppDao: the stored row, with the user's changes, is shown until the server's data version
 * (MyApplication.dataVersion, from the start-up check) changes.
 */
public class HomePresenter implements BasePresenter {
    /**
     * The SPUtils key holding the data version under which the stored app row was saved.
     */
    private static final String KEY_APPS_VERSION = "KEY_APPS_DATA_VERSION";
    private HomeView view;
    private final AppDao appDao = new AppDao(MyApplication.appContext, App.class);
    private Disposable disposable;

    public HomePresenter(HomeView view) {
        this.view = view;
        view.setPresenter(this);
    }

    public void loadData(String deviceId) {
        // Cancels a pending load or fallback query, so two results cannot race into the view.
        stop();
        disposable = Retrofit2Source.getInstance().createByGson(HomeApi.class).getHomeData(deviceId, Constants.BRAND_ID)
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    HomeData data = result.getData();
                    // A failed code or missing data is thrown so it takes the error path to the
                    // stored apps.
                    if (!result.isSuccessful() || data == null) throw new IOException(result.getMsg());
                    // Runs on the IO thread, because map comes after subscribeOn(io), so the
                    // database work stays off the main thread.
                    data.apps = keptApps(data);
                    return data;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, error -> {
                    LogUtil.e("home data: " + error);
                    showStoredApps();
                });
    }

    private List<App> keptApps(HomeData data) {
        List<App> stored = appDao.queryAll(MyApplication.appContext);
        // The default -1 means no version was saved yet. For example, with saved 3 and dataVersion
        // 4, the server list replaces the stored rows and 4 is saved. With saved 4, the stored
        // rows and the user's edits are kept and the server's list is dropped.
        if (stored.isEmpty() || SPUtils.getInstance().getInt(KEY_APPS_VERSION, -1) != MyApplication.dataVersion) {
            appDao.replaceAll(data.apps);
            SPUtils.getInstance().put(KEY_APPS_VERSION, MyApplication.dataVersion);
            return data.apps;
        }
        return stored;
    }

    private void showStoredApps() {
        // Reuses the disposable field, so stop also cancels this fallback.
        disposable = Observable.fromCallable(() -> appDao.queryAll(MyApplication.appContext))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apps -> {
                    // The view is null after destroy.
                    if (view == null) return;
                    view.showApps(apps);
                    view.onDataLoaded(apps);
                });
    }

    private void show(HomeData data) {
        if (view == null) return;
        // Stores the about image under AboutActivity's key.
        SPUtils.getInstance().put(AboutActivity.aboutImageKey, data.aboutImage);
        SPUtils.getInstance().put("get_data_from_server", true);
        // A null background is posted as an empty string.
        EventBus.getDefault().post(data.background == null ? "" : data.background);
        // Each part goes to two view methods in turn; the apps come after the tiles and before the
        // channel URL.
        view.setTitle(data.title);
        view.onTextReceived(data.title);
        view.setLogo(data.logo);
        view.onLogoReceived(data.logo);
        view.setMarqueeText(data.marquee);
        view.showMarquee(data.marquee);
        view.bindAppList(data.tiles);
        view.onListReceived(data.tiles);
        view.showApps(data.apps);
        view.onDataLoaded(data.apps);
        view.onChannelChanged(data.channelUrl);
        view.onUrlReceived(data.channelUrl);
    }

    @Override
    public void stop() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void destroy() {
        stop();
        // After this, show and showStoredApps return without touching a view.
        view = null;
    }

    /** The server's home data. */
    static class HomeData {
        String title;
        String logo;
        String marquee;
        String background;
        String aboutImage;
        String channelUrl;
        List<App> apps;
        List<App> tiles;
    }

    /**
     * The device id passed to loadData is sent as the mac query parameter.
     */
    interface HomeApi {
        @GET("/api/launcher/getHomeData.php")
        Observable<Result<HomeData>> getHomeData(@Query("mac") String mac, @Query("brand_id") String brandId);
    }
}
