/*
 * Builds the OkHttpClient with a 40 MB disk cache in the app's cache directory. A network
 * interceptor rewrites each response's Cache-Control header depending on connectivity. Body
 * logging is turned on only in debug builds.
 */
package org.bravitro.app.api;

import android.content.Context;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.bravitro.app.BuildConfig;
import org.bravitro.app.utils.NetworkUtil;

public class HttpClient {
    private HttpClient() {
    }

    private static final int DISK_CACHE_SIZE = 40 * 1024 * 1024; // 40MB

    private static OkHttpClient provideOkHttpClient(final Context context, boolean cacheEnabled) {
        Interceptor networkInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The header is rewritten after the network response arrives, so the cache stores
                // the response with these rules instead of the server's.
                Response response = chain.proceed(chain.request());
                int maxAge = 60 * 1; // read from cache for 1 minute
                // 60 * 60 * 24 * 28 = 2,419,200 seconds.
                int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                // When online, responses count as fresh for 60 seconds. When offline, cached
                // copies up to 28 days old may be served.
                if (NetworkUtil.isInternetAvailable(context)) {
                    return response.newBuilder()
                            .header("Cache-Control", "public, max-age=" + maxAge)
                            .build();
                } else {
                    return response.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .build();
                }
            }
        };

        Cache cache = new Cache(context.getCacheDir(), DISK_CACHE_SIZE);

        return new OkHttpClient.Builder()
                .addNetworkInterceptor(networkInterceptor)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(BuildConfig.DEBUG
                        ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .cache(cache)
                .build();
    }

    static OkHttpClient provideOkHttpClient(final Context context) {
        return provideOkHttpClient(context, false);
    }
}
