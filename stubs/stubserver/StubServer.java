// Stand-in for the app's backends (messenger API, VOD, ...): one small HTTP server on 127.0.0.1.
// Register a messenger method: server.method("name", (input, auth) -> data), answered in the v5 envelope (see MessengerInput);
// any other path: server.path("/prefix/", (httpMethod, path, query, body) -> JSON text, or null for 404). State lives in the handlers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
    public interface Method {
        Object call(JsonObject input, String auth) throws Exception;
    }

    public interface PathHandler {
        String handle(String httpMethod, String path, String query, String body) throws Exception;
    }

    /** Thrown by a method to answer with this envelope status instead of OK. */
    public static class Status extends RuntimeException {
        public Status(String status) {
            super(status);
        }
    }

    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, PathHandler> paths = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public StubServer method(String name, Method method) {
        methods.put(name, method);
        return this;
    }

    public StubServer path(String prefix, PathHandler handler) {
        paths.put(prefix, handler);
        return this;
    }

    public StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String answer = null;
        try {
            if (path.equals("/") && exchange.getRequestMethod().equals("POST")) {
                answer = messenger(body);
            } else {
                String best = null;
                for (String prefix : paths.keySet()) {
                    if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
                }
                if (best != null) answer = paths.get(best).handle(exchange.getRequestMethod(), path, exchange.getRequestURI().getQuery(), body);
            }
        } catch (Exception e) {
            send(exchange, 500, "" + e);
            return;
        }
        if (answer == null) send(exchange, 404, "");
        else send(exchange, 200, answer);
    }

    private String messenger(String body) throws Exception {
        JsonObject request = gson.fromJson(body, JsonObject.class);
        JsonObject dataEnc = gson.fromJson(request.get("data_enc").getAsString(), JsonObject.class);
        String auth = request.has("auth") && !request.get("auth").isJsonNull() ? request.get("auth").getAsString() : "";
        Method method = methods.get(dataEnc.get("method").getAsString());
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            if (method == null) throw new Status("InvalidMethod");
            JsonObject input = dataEnc.has("input") && dataEnc.get("input").isJsonObject() ? dataEnc.getAsJsonObject("input") : new JsonObject();
            Object data = method.call(input, auth);
            envelope.put("status", "OK");
            envelope.put("status_det", "OK");
            envelope.put("data_enc", gson.toJson(Collections.singletonMap("data", data)));
        } catch (Status s) {
            envelope.put("status", s.getMessage());
            envelope.put("status_det", s.getMessage());
        }
        return gson.toJson(envelope);
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
