/*
 * Reads the stored city, or DEFAULT_CITY if none was chosen, and asks the server's getWeather
 * endpoint on the io scheduler. The answer comes back on the main thread as one line of text plus
 * a drawable id. Each request is held in one shared CompositeDisposable until clear() disposes it,
 * after which its callback no longer fires. An unsuccessful result or a null data object gives no
 * callback, and errors are only logged.
 */
package com.teltatia.launcher.weather;

import com.blankj.utilcode.util.SPUtils;
import com.teltatia.launcher.network.Result;
import com.teltatia.launcher.network.Retrofit2Source;
import com.teltatia.launcher.util.LogUtil;
import com.wuleiyun.yzm.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The weather of the chosen city (WeatherCityDialog stores it), from the launcher's server, handed
 * to the callback on the main thread as a text and an icon.
 */
public class WeatherUtils {
    public static final String KEY_CITY = "weather_city";
    public static final String DEFAULT_CITY = "北京";
    /**
     * A single instance, so every caller shares the same request set and one clear() drops all of
     * them.
     */
    private static final WeatherUtils INSTANCE = new WeatherUtils();
    private final CompositeDisposable requests = new CompositeDisposable();

    public interface WeatherCallback {
        void onWeather(String weather, int icon);
    }

    public static WeatherUtils getInstance() {
        return INSTANCE;
    }

    public void getWeather(WeatherCallback callback) {
        String city = SPUtils.getInstance().getString(KEY_CITY, DEFAULT_CITY);
        requests.add(Retrofit2Source.getInstance().createByGson(WeatherApi.class).getWeather(city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Weather w = result.getData();
                    if (result.isSuccessful() && w != null) {
                        // The fields are joined with single spaces: city "Paris", weather "Clear"
                        // and temperature "21°C" give "Paris Clear 21°C". A null field prints as
                        // "null".
                        callback.onWeather(w.city + " " + w.weather + " " + w.temperature, icon(w.type));
                    }
                }, error -> LogUtil.e("weather: " + error)));
    }

    /** Drops the requests in flight. */
    public void clear() {
        requests.clear();
    }

    /**
     * Maps the server's type to an icon. Any other type, null included, gets the cloudy one.
     */
    private static int icon(String type) {
        if ("sunny".equals(type)) return R.drawable.ic_weather_sunny;
        if ("rain".equals(type)) return R.drawable.ic_weather_rain;
        if ("snow".equals(type)) return R.drawable.ic_weather_snow;
        return R.drawable.ic_weather_cloudy;
    }

    static class Weather {
        String city;
        String weather;
        String temperature;
        String type;
    }

    interface WeatherApi {
        @GET("/api/launcher/getWeather.php")
        Observable<Result<Weather>> getWeather(@Query("city") String city);
    }
}
