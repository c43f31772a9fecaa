/*
 * Builds one shared Retrofit client for the app's HTTP API and hands out service interfaces from
 * it; callers use getInstance, then getService, and replies come back on the main thread.
 */
package org.bravitro.app.api;

import android.content.Context;

import androidx.core.content.ContextCompat;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static ApiClient instance;
    private final Context context;
    private final Retrofit retrofit;

    private ApiClient(Context context) {
        this.context = context;
        // the api.url setting points the app at another server, such as the stub one
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", ApiUrl.BASE_URL))
                .client(HttpClient.provideOkHttpClient(context))
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance(Context context) {
        // Only the application context is kept, so the cached client never holds a caller's
        // Activity.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ApiClient(appContext);
        }
        return instance;
    }

    /**
     * Each call makes a fresh proxy for the interface over the shared client.
     */
    public <S> S getService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
