package com.fenvalin.movies.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the API server. Its callbacks run on the main thread, as on a device.
 */
public class RetrofitClient {

    /** The API server: the stand-in on this machine (see README). */
    public static final String BASE_URL = "http://localhost:8089/";

    private static ApiEndPoint apiEndPoint;

    public static synchronized ApiEndPoint getApiService() {
        if (apiEndPoint == null) {
            apiEndPoint = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiEndPoint.class);
        }
        return apiEndPoint;
    }
}
