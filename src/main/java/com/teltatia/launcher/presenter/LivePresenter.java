package com.teltatia.launcher.presenter;

import android.content.Context;

import com.teltatia.launcher.bean.Constants;
import com.teltatia.launcher.bean.Live;
import com.teltatia.launcher.contract.LiveBasePresenter;
import com.teltatia.launcher.contract.LiveView;
import com.teltatia.launcher.network.Result;
import com.teltatia.launcher.network.Retrofit2Source;
import com.teltatia.launcher.utils.DeviceUtils;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the channel list from the launcher's server on an IO thread and hands it to the view on the
 * main thread. A failed load hands nothing on, so the screen stays as it is.
 */
public class LivePresenter implements LiveBasePresenter {
    private final LiveView view;

    public LivePresenter(LiveView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadChannels(Context context, int index) {
        Retrofit2Source.getInstance().createByGson(LiveApi.class)
                .fetchChannels(DeviceUtils.getMac(), Constants.BRAND_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccessful()) view.onChannelsLoaded(result.getData());
                }, Throwable::printStackTrace);
    }

    public interface LiveApi {
        @GET("/api/launcher/getLive.php")
        Observable<Result<List<Live>>> fetchChannels(@Query("mac") String mac, @Query("brand_id") String brandId);
    }
}
