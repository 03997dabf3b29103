package platform.http;

import java.io.IOException;
import java.net.URI;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * The one setting that points the app's HTTP layers at another API server: the system property
 * lordalio.api.server, e.g. http://127.0.0.1:8321 (the stand-in server in stubs/server). It is unset in a
 * real install. When it is set, every request for one of the app's API hosts (the placeholder hosts
 * *.example and lordalio.com) goes to that server, with the same path and query.
 */
public final class ApiServerRedirect {

    public static final String PROPERTY = "lordalio.api.server";

    /** For OkHttp clients: rewrites each request's URL. */
    public static final Interceptor INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            HttpUrl url = redirect(chain.request().url());
            return chain.proceed(url == null ? chain.request() : chain.request().newBuilder().url(url).build());
        }
    };

    private ApiServerRedirect() {
    }

    /** The url on the configured server, or null when there is none or the host is no API host. */
    static HttpUrl redirect(HttpUrl url) {
        HttpUrl server = HttpUrl.parse(System.getProperty(PROPERTY, ""));
        String host = url.host();
        if (server == null || !(host.endsWith(".example") || host.equals("lordalio.com") || host.endsWith(".lordalio.com"))) {
            return null;
        }
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    /** For NetworkService (Apache HttpClient): rewrites the request's URI in place. */
    public static void apply(HttpUriRequest request) {
        HttpUrl url = request instanceof HttpRequestBase ? HttpUrl.get(request.getURI()) : null;
        HttpUrl target = url == null ? null : redirect(url);
        if (target != null) {
            ((HttpRequestBase) request).setURI(URI.create(target.toString()));
        }
    }
}
