/*
 * Adapts an OkHttp client to the Connection interface. Headers go onto a request builder, and
 * execute2 builds and runs the request. The stored response then serves the status code, headers
 * and body stream until release. Factory2 lazily builds one OkHttpClient per factory and shares it
 * across the connections it creates. Content-Disposition is always answered, with a filename made
 * from the URL when the server sends none.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

public class HttpConnection implements Connection {

    private final OkHttpClient client;
    private final Request.Builder requestBuilder;

    /**
     * Built once, on the first getRequestHeaders or execute2 call. Headers added afterwards are
     * left out until release clears it.
     */
    private Request cachedRequest;
    private Response response;

    private HttpConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    private HttpConnection(Request.Builder requestBuilder, OkHttpClient client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    /**
     * With a Content-Type and no extension on the name, it makes up a timestamp name. For example,
     * "video/mp4" becomes "<millis>.mp4", and a type with no known extension gets ".apk". An empty
     * name with no type also becomes "<millis>.apk", and any other name is returned as given.
     */
    private String resolveFileName(String filename) {
        final String mimeType = getHeader("Content-Type");
        String extension = FileNameUtils.getExtension(filename);
        if (!TextUtils.isEmpty(mimeType) && TextUtils.isEmpty(extension)) {
            String ex = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            ex = TextUtils.isEmpty(ex) ? ".apk" : "." + ex;
            return System.currentTimeMillis() + ex;
        } else {
            if (TextUtils.isEmpty(filename)) {
                filename = System.currentTimeMillis() + ".apk";
            }
        }
        return filename;
    }

    /**
     * Each instance owns its client. The no-argument constructor leaves the builder null, so a
     * plain default OkHttpClient is built instead.
     */
    public static class Factory2 implements DownloadHelper.ConnectionFactory {

        private OkHttpClient client;
        private OkHttpClient.Builder clientBuilder;

        public Factory2() {
        }

        public Factory2(boolean useHttp11) {
            this.clientBuilder = useHttp11
                    ? createHttp11ClientBuilder() : createDefaultClientBuilder();
        }

        @Override
        public Connection newConnection(String url) {
            // Double-checked so the client is built only once. The builder is then dropped because
            // it is no longer needed.
            if (client == null) {
                synchronized (Factory2.class) {
                    if (client == null) {
                        client = clientBuilder != null
                                ? clientBuilder.build() : new OkHttpClient();
                        clientBuilder = null;
                    }
                }
            }
            return new HttpConnection(url, client);
        }
    }

    private static OkHttpClient.Builder createDefaultClientBuilder() {
        // A read timeout of 0 means no timeout for long downloads. The pool keeps up to 6 idle
        // connections for 60 seconds.
        return new OkHttpClient.Builder()
                .connectTimeout(10_000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new NetworkInterceptor())
                .readTimeout(0L, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(6, 60_000L, TimeUnit.MILLISECONDS))
                .retryOnConnectionFailure(true);
    }

    private static OkHttpClient.Builder createHttp11ClientBuilder() {
        // Same settings, but limited to HTTP/1.1.
        return createDefaultClientBuilder().protocols(Util.immutableList(Protocol.HTTP_1_1));
    }

    @Override
    public InputStream openStream() {
        if (response == null) throw new IllegalStateException("Please invoke #execute first!");
        return response.body().byteStream();
    }

    @Override
    public String getHeader(String name) {
        // If the server sent the header, it is returned as is. Otherwise the last URL path segment
        // is used to build one. If the response is missing, the exception is swallowed and the
        // name falls back to a generated one.
        if ("Content-Disposition".equals(name)) {
            String url = "";
            try {
                if (!TextUtils.isEmpty(StringUtils.nullToEmpty(response.header(name)))) {
                    return response.header(name);
                }
                List<String> segments = response.request().url().pathSegments();
                url = segments.get(segments.size() - 1);
            } catch (Exception ignored) {
            }
            return "attachment; filename=\"" + resolveFileName(url) + "\"";
        }
        return response == null ? null : response.header(name);
    }

    @Override
    public boolean addHeaderLong(String name, long value) {
        return false;
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public Map<String, List<String>> getRequestHeaders() {
        if (cachedRequest == null) cachedRequest = requestBuilder.build();
        return cachedRequest.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public void execute2() throws IOException {
        // Runs synchronously on the calling thread and replaces any earlier response reference
        // without closing it.
        if (cachedRequest == null) cachedRequest = requestBuilder.build();
        response = client.newCall(cachedRequest).execute();
    }

    @Override
    public int getResponseCode() {
        if (response == null) throw new IllegalStateException("Please invoke #execute first!");
        return response.code();
    }

    @Override
    public void release() {
        // Closes the body to free the pooled connection and clears both fields, so the next
        // execute2 rebuilds the request from the builder.
        cachedRequest = null;
        if (response != null && response.body() != null) response.body().close();
        response = null;
    }
}
