/*
 * Stand-in for the LeanCloud realtime chat service (LeanCloud IM), which the chat kit (com.lordalio.chatkit)
 * reaches through the served SDK cn.leancloud:realtime-core/storage-core 6.0.5 and which can't be had here.
 * Over HTTP (the JDK's com.sun.net.httpserver) it answers what the SDK asks its app server: the realtime
 * router lookup (GET /v1/route, naming the WebSocket of RealtimeService) and the file storage that image and
 * voice messages upload to first (POST /1.1/fileTokens, the upload itself as PUT, POST /1.1/fileCallback, and
 * GET of the stored file). The realtime service itself is RealtimeService. State in memory, empty at start.
 * Start: java -cp <classes>:<jars> chat.ChatServer [port]; the app reaches it when the system property
 * lordalio.chat.server names it (LCChatKit.initLeanCloud).
 */
package chat;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ChatServer {

    public static final int DEFAULT_PORT = 8322;

    /** A stored file: its name and type as the uploader gave them, and its bytes once uploaded. */
    static final class StoredFile {
        String name;
        String mimeType;
        String token;
        byte[] data;
    }

    private final HttpServer http;
    private final RealtimeService realtime;
    /** Files by object id. */
    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();

    private ChatServer(HttpServer http, RealtimeService realtime) {
        this.http = http;
        this.realtime = realtime;
    }

    /** Starts the HTTP side on the port (0: any free one) and the realtime service on a free port. */
    public static ChatServer start(int port) throws IOException {
        RealtimeService realtime = RealtimeService.launch();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ChatServer server = new ChatServer(http, realtime);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        log("stand-in chat service on " + server.url() + " (realtime " + realtime.url() + ")");
        return server;
    }

    /** The value for the app's setting lordalio.chat.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    static void log(String line) {
        System.out.println("[chat-server] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("GET".equals(method) && path.endsWith("/v1/route")) {
                // the realtime router: where the app's WebSocket goes (RTMConnectionServerResponse)
                JSONObject route = new JSONObject();
                route.put("server", realtime.url());
                route.put("ttl", 3600);
                reply(exchange, 200, route);
            } else if ("POST".equals(method) && path.endsWith("/1.1/fileTokens")) {
                reply(exchange, 200, fileToken(JSONObject.parseObject(new String(body, StandardCharsets.UTF_8))));
            } else if ("PUT".equals(method) && path.startsWith("/upload/")) {
                upload(exchange, path.substring("/upload/".length()), body);
            } else if ("POST".equals(method) && path.endsWith("/1.1/fileCallback")) {
                reply(exchange, 200, new JSONObject());
            } else if ("GET".equals(method) && path.startsWith("/files/")) {
                download(exchange, path.substring("/files/".length()));
            } else {
                error(exchange, 404, 1, "no such call on the stand-in: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            error(exchange, 500, 1, String.valueOf(e));
        }
    }

    /** POST /1.1/fileTokens: a new file's object id and where its bytes go (FileUploadToken, provider s3). */
    private JSONObject fileToken(JSONObject request) throws IOException {
        StoredFile file = new StoredFile();
        file.name = request.getString("name") == null ? "file" : request.getString("name");
        file.mimeType = request.getString("mime_type");
        file.token = UUID.randomUUID().toString();
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        files.put(id, file);
        JSONObject token = new JSONObject();
        token.put("objectId", id);
        token.put("token", file.token);
        token.put("provider", "s3");
        token.put("bucket", "chat");
        token.put("upload_url", url() + "/upload/" + id + "?token=" + file.token);
        token.put("url", url() + "/files/" + id + "/" + URLEncoder.encode(file.name, "UTF-8"));
        token.put("createdAt", RealtimeService.iso(System.currentTimeMillis()));
        return token;
    }

    private void upload(HttpExchange exchange, String id, byte[] body) throws IOException {
        StoredFile file = files.get(id);
        String query = exchange.getRequestURI().getQuery();
        if (file == null || query == null || !query.equals("token=" + file.token)) {
            error(exchange, 403, 1, "no upload of that token");
            return;
        }
        file.data = body;
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private void download(HttpExchange exchange, String rest) throws IOException {
        int slash = rest.indexOf('/');
        StoredFile file = files.get(slash < 0 ? rest : rest.substring(0, slash));
        if (file == null || file.data == null) {
            error(exchange, 404, 1, "no such file");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", file.mimeType == null ? "application/octet-stream" : file.mimeType);
        exchange.sendResponseHeaders(200, file.data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file.data);
        }
    }

    private static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        JSONObject error = new JSONObject();
        error.put("code", code);
        error.put("error", message);
        reply(exchange, status, error);
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
