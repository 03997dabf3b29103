/*
 * Builds OkHttp requests from a URL string and maps of query parameters, form fields and headers,
 * then enqueues them on the shared client. Every outcome goes through deliver, which posts to the
 * main thread and hands the status, body and reason to ResponseHandler.deliver. A bad URL, a
 * network failure and an unreadable body all arrive as status 0 with a reason text, so callers
 * have a single failure path.
 */
package platform.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import platform.http.handler.ResponseHandler;

/**
 * Asynchronous GET and POST requests; the answer reaches the ResponseHandler on the main thread.
 */
public class HttpRequests {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * params go into the query string.
     */
    public static void get(String url, Map<String, String> headers, Map<String, String> params, ResponseHandler handler) {
        HttpUrl httpUrl = withQuery(url, params);
        // A null or unparsable URL never reaches the network and is reported as status 0, the same
        // as a connection failure.
        if (httpUrl == null) {
            deliver(handler, 0, null, "bad url: " + url);
            return;
        }
        execute(new Request.Builder().url(httpUrl).get(), headers, handler);
    }

    /**
     * queryParams go into the query string, params into the form body.
     */
    public static void post(String url, Map<String, String> headers, Map<String, String> queryParams,
                            Map<String, String> params, ResponseHandler handler) {
        HttpUrl httpUrl = withQuery(url, queryParams);
        if (httpUrl == null) {
            deliver(handler, 0, null, "bad url: " + url);
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are left out of the body rather than sent.
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        execute(new Request.Builder().url(httpUrl).post(body.build()), headers, handler);
    }

    private static HttpUrl withQuery(String url, Map<String, String> params) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return null;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Parameters are appended, so a name already in the URL's own query string appears
                // twice.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private static void execute(Request.Builder request, Map<String, String> headers, final ResponseHandler handler) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getValue() != null) {
                    // header replaces any earlier value with the same name, so each header name is
                    // sent once.
                    request.header(entry.getKey(), entry.getValue());
                }
            }
        }
        HttpClientProvider.getClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handler, 0, null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read in full on the OkHttp callback thread, because the handler
                    // runs later on the main thread and the response is closed before that.
                    String body = response.body() == null ? "" : response.body().string();
                    // A non-2xx answer still has its body read, but ResponseHandler.deliver passes
                    // only the status and message to failed.
                    deliver(handler, response.code(), body, response.message());
                } catch (IOException e) {
                    deliver(handler, 0, null, e.toString());
                } finally {
                    // Closing here frees the connection even when reading the body throws.
                    response.close();
                }
            }
        });
    }

    private static void deliver(final ResponseHandler handler, final int status, final String body, final String reason) {
        // With a null handler the request still runs, but nothing is posted.
        if (handler == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.deliver(status, body, reason);
            }
        });
    }
}
