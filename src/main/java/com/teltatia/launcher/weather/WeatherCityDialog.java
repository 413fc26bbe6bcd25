/*
 * Lists the cities of the weather_cities array. Tapping one saves it under WeatherUtils.KEY_CITY,
 * which getWeather reads on its next call, and posts a MessageBean carrying the name on the
 * default EventBus.
 */
package com.teltatia.launcher.weather;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SPUtils;
import com.teltatia.launcher.bean.MessageBean;
import com.wuleiyun.yzm.R;

import org.greenrobot.eventbus.EventBus;

/** Picks the weather's city, stores it and tells the home screen through a MessageBean. */
public class WeatherCityDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] cities = getResources().getStringArray(R.array.weather_cities);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.weather_city)
                .setItems(cities, (dialog, which) -> {
                    // The city is stored before the post, so a subscriber that asks for the
                    // weather at once reads the new city.
                    SPUtils.getInstance().put(WeatherUtils.KEY_CITY, cities[which]);
                    EventBus.getDefault().post(new MessageBean(cities[which]));
                })
                .create();
    }
}
