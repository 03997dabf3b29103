/*
 * Logs each request's method, URL and response code through an OkHttp interceptor, then passes the
 * response on unchanged.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each download request with its answer code.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The log line comes after proceed, so the code is known; if proceed throws, nothing is
        // logged.
        Log.d("NetworkInterceptor", request.method() + " " + request.url() + " -> " + response.code());
        return response;
    }
}
