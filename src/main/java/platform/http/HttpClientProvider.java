/*
 * Builds a single OkHttpClient lazily and caches it, under the class lock. setCookieJar swaps the
 * jar and drops the cached client, so the next getClient call builds a new client with the new
 * jar. Each client runs requests through ApiServerRedirect first, then through a timing
 * interceptor that logs the method, URL, status and elapsed milliseconds while HttpManager is in
 * debug mode.
 */
package platform.http;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one OkHttpClient of the HTTP layer, built on first use with the cookie jar set before.
 */
public class HttpClientProvider {

    private static CookieJar cookieJar = CookieJar.NO_COOKIES;
    private static OkHttpClient client;

    public static synchronized void setCookieJar(CookieJar jar) {
        cookieJar = jar;
        // A client already handed out keeps the old jar. Only calls made through a later getClient
        // use the new one.
        client = null;
    }

    static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cookieJar(cookieJar)
                    .addInterceptor(ApiServerRedirect.INTERCEPTOR)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            long start = System.currentTimeMillis();
                            Response response = chain.proceed(request);
                            // Debug mode is checked on each response, so switching it takes effect
                            // without rebuilding the client.
                            if (HttpManager.getInstance().isDebug()) {
                                Log.d("HttpManager", request.method() + " " + request.url() + " -> "
                                        + response.code() + " (" + (System.currentTimeMillis() - start) + " ms)");
                            }
                            return response;
                        }
                    })
                    .build();
        }
        return client;
    }
}
