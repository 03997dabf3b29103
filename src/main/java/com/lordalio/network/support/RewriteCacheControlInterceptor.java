package com.lordalio.network.support;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.NetworkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Without a network, requests are answered from the HTTP cache (up to four weeks old); with
 * one, responses are cached as the request's own Cache-Control says.
 */
public final class RewriteCacheControlInterceptor implements Interceptor {

    private static final int MAX_STALE_SECONDS = 60 * 60 * 24 * 28;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean online = NetworkUtil.isNetworkAvailable(BaseApp.getApp());
        if (!online) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response response = chain.proceed(request);
        if (online) {
            return response.newBuilder()
                    .header("Cache-Control", request.cacheControl().toString())
                    .removeHeader("Pragma")
                    .build();
        }
        return response.newBuilder()
                .header("Cache-Control", "public, only-if-cached, max-stale=" + MAX_STALE_SECONDS)
                .removeHeader("Pragma")
                .build();
    }
}
