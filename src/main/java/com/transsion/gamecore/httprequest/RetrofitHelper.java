/*
 * Builds Retrofit service proxies against the base URL from HostEnv, with a Gson converter and one
 * shared OkHttp client that has fixed timeouts.
 */
package com.transsion.gamecore.httprequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services on HostEnv's base URL, read at each create, sharing one HTTP client.
 */
public final class RetrofitHelper {

    /**
     * One client shared by every service, so all services use the same connection pool and the
     * same 15-second connect and read limits.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static <T> T create(Class<T> service) {
        // A new Retrofit is built on every call, so a change to the host affects only services
        // created after it.
        return new Retrofit.Builder()
                .baseUrl(HostEnv.getHost())
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
