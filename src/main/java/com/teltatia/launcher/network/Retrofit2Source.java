/*
 * Builds two Retrofit clients once and hands out API proxies from them. Both clients use the same
 * base URL, the same RxJava2 call adapter and the same OkHttp settings: 3 s to connect, 5 s to
 * read or write, and retry on connection failure. They differ only in how bodies are converted:
 * Gson for JSON, and Scalars for plain strings and primitives. Callers take the single lazily
 * created instance from getInstance, then call createByGson or createByScalars with a service
 * interface.
 */
package com.teltatia.launcher.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.TimeUnit;

public class Retrofit2Source {
    private static final int DEFAULT_TIME_OUT = 3;  // 连接超时时间，单位：秒
    private static final int DEFAULT_READ_TIME_OUT = 5; // 读写超时时间，单位：秒
    /** The launcher's server; the system property launcher.server points it elsewhere. */
    public static final String BASE_URL = System.getProperty("launcher.server", "http://api.service.example");

    private Retrofit mGsonRetrofit;
    private Retrofit mScalarsRetrofit;

    /**
     * Holder idiom: the JVM initializes INSTANCE on first access to this class, so the private
     * constructor runs once, lazily, with class initialization guarding it across threads.
     */
    private static class Instance{
        private static final Retrofit2Source INSTANCE = new Retrofit2Source();
    }

    public static Retrofit2Source getInstance() {
        return Instance.INSTANCE;
    }

    public<T> T createByGson(Class<T> tClass) {
        // Reads the holder's instance rather than this; the private constructor is only called by
        // the holder, so both are the same object.
        return Instance.INSTANCE.mGsonRetrofit.create(tClass);
    }

    public<T> T createByScalars(Class<T> tClass){
        return Instance.INSTANCE.mScalarsRetrofit.create(tClass);
    }

    private Retrofit2Source() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Each builder.build() call yields a separate OkHttpClient, and both are configured
        // identically from this one builder.
        retrofitBuilder.client(builder.build());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());// rxjava
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());// json转换
        retrofitBuilder.baseUrl(BASE_URL);

        mGsonRetrofit = retrofitBuilder.build();

        // A second builder keeps the converter lists apart. Retrofit uses the first converter
        // factory that accepts a type, and the Gson factory accepts every type, so adding Scalars
        // to the first builder would still send String bodies through Gson.
        Retrofit.Builder retrofitBuilder2 = new Retrofit.Builder();
        retrofitBuilder2.client(builder.build());
        retrofitBuilder2.addCallAdapterFactory(RxJava2CallAdapterFactory.create());// rxjava
        retrofitBuilder2.addConverterFactory(ScalarsConverterFactory.create());// 字符串转换
        retrofitBuilder2.baseUrl(BASE_URL);
        mScalarsRetrofit = retrofitBuilder2.build();
    }
}
