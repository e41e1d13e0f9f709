package com.torrevex.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the app's API. HOST is the one server address of the app: every
 * hand-built URL starts with it too. The system property "torrevex.server" points it elsewhere.
 */
public class APIAdapter {

    public static final String HOST = System.getProperty("torrevex.server", "http://www.foodapp.example");

    private static final String BASE_URL = HOST + "/ApiController/Api/";

    private static APIService apiService;
    private static APIService longCallApiService;

    // Answers are handed to the main thread, as Retrofit does on a device.
    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    };

    public static synchronized APIService getApiService() {
        if (apiService == null) {
            apiService = createApiService(new OkHttpClient());
        }
        return apiService;
    }

    // For uploads of images, which take longer than OkHttp's default ten seconds.
    public static synchronized APIService getApiServiceForLongCall() {
        if (longCallApiService == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
            longCallApiService = createApiService(okHttpClient);
        }
        return longCallApiService;
    }

    private static APIService createApiService(OkHttpClient okHttpClient) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThreadExecutor)
                .build();
        return retrofit.create(APIService.class);
    }
}
