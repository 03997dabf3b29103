/*
 * Stand-in for the app's own HTTP API server (the hosts in TangYuanAPI, ApiUrls, Api, ApiService and the
 * request classes), which can't be had. A plain-JVM server on the JDK's com.sun.net.httpserver: state in memory,
 * loaded from seed.json beside this file; answers in the API's envelope {"code", "msg", "allow_retry", "data"}.
 * Start: java -cp <classes>:<gson jar> server.ApiServer [port] [seed file]; the app reaches it when the system
 * property lordalio.api.server names it (platform.http.ApiServerRedirect).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {

    public static final int DEFAULT_PORT = 8321;

    private final HttpServer http;
    private final ApiRoutes routes;
    private final ApiState state;

    private ApiServer(HttpServer http, ApiState state) {
        this.http = http;
        this.state = state;
        this.routes = new ApiRoutes(state);
    }

    /** Starts a server on the port (0: any free one) with the state of the seed file. */
    public static ApiServer start(int port, String seedFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer server = new ApiServer(http, ApiState.load(seedFile));
        server.state.pictureHost = server.url();
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        log("stand-in API server on http://127.0.0.1:" + server.port() + " (seed " + seedFile + ")");
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's setting lordalio.api.server. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The SMS code last sent to a number and not yet used, as its owner reads it (the stand-in sends no SMS), or null. */
    public String smsInbox(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, args.length > 1 ? args[1] : "stubs/server/seed.json");
    }

    static void log(String line) {
        System.out.println("[api-server] " + line);
    }

    /** One request: its path, parameters (query and form), uploaded files, session and the cookies to set. */
    static final class Call {
        final String method;
        final String path;
        final String host;
        /** The device id the app's User-Agent names (its sixth field), or "". */
        String device = "";
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final List<String> setCookies = new ArrayList<>();
        String[] groups = new String[0];

        Call(String method, String path, String host) {
            this.method = method;
            this.path = path;
            this.host = host;
        }

        String param(String name) {
            return params.get(name);
        }

        String group(int i) {
            return groups[i];
        }

        /** A session cookie for the host the request came to, so the app's cookie store sends it back. */
        void setCookie(String name, String value, int maxAge) {
            setCookies.add(name + "=" + value + "; Domain=" + host + "; Path=/; Max-Age=" + maxAge);
        }
    }

    /** A failed request: the envelope's code and msg. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer that is no envelope: a file's bytes. */
    static final class Raw {
        final String contentType;
        final byte[] body;

        Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            String host = hostHeader == null ? "127.0.0.1" : hostHeader.replaceFirst(":\\d+$", "");
            Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), host);
            parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            String[] agent = String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent")).split(",");
            call.device = agent.length > 5 ? agent[5] : "";
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String pair : header.split(";")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            call.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                }
            }
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), call);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), call.params);
            }
            Object result;
            JsonObject envelope = new JsonObject();
            try {
                result = routes.dispatch(call);
                envelope.addProperty("code", 0);
                envelope.addProperty("msg", "");
                envelope.addProperty("allow_retry", false);
                envelope.add("data", result instanceof JsonElement ? inSeconds(((JsonElement) result).deepCopy()) : JsonNull.INSTANCE);
            } catch (ApiError e) {
                result = null;
                envelope.addProperty("code", e.code);
                envelope.addProperty("msg", e.getMessage());
                envelope.addProperty("allow_retry", false);
                envelope.add("data", JsonNull.INSTANCE);
            }
            for (String cookie : call.setCookies) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
            int status = 200;
            Raw raw;
            if (result instanceof Raw) {
                raw = (Raw) result;
            } else if (result == ApiRoutes.NOT_FOUND) {
                status = 404;
                raw = new Raw("text/plain; charset=utf-8", ("no such endpoint: " + call.path).getBytes(StandardCharsets.UTF_8));
            } else {
                raw = new Raw("application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
            }
            log(call.method + " " + call.path + " " + call.params.keySet() + " -> " + status
                    + (raw.contentType.startsWith("application/json") ? " code " + envelope.get("code") : ""));
            exchange.getResponseHeaders().set("Content-Type", raw.contentType);
            exchange.sendResponseHeaders(status, raw.body.length == 0 ? -1 : raw.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(raw.body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] message = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, message.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(message);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The app reads every *_time_value and timestamp_value as seconds (DateFormatUtil); the state keeps most times
     * in milliseconds: a value past 10^11 (a millisecond time, or a second time in the year 5138) goes out in seconds.
     */
    static JsonElement inSeconds(JsonElement json) {
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(ApiServer::inSeconds);
        } else if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
                JsonElement value = field.getValue();
                if ((field.getKey().endsWith("_time_value") || field.getKey().equals("timestamp_value"))
                        && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() && value.getAsLong() > 100000000000L) {
                    field.setValue(new JsonPrimitive(value.getAsLong() / 1000));
                } else {
                    inSeconds(value);
                }
            }
        }
        return json;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (!name.isEmpty()) {
                into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** multipart/form-data: parts with a filename go to files, the others to params. */
    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int partStart = start + delimiter.length();
            if (text.startsWith("--", partStart)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", partStart);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(partStart, headersEnd);
            String name = attribute(headers, "name");
            byte[] content = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    call.files.put(name, content);
                } else {
                    call.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next + 2;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int valueStart = at + name.length() + 3;
        return headers.substring(valueStart, headers.indexOf('"', valueStart));
    }
}
