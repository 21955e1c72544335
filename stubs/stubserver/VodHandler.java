// Stand-in for the VOD backend: cast details and cast medias by cast id, answered from
// the state its caller seeds (putCast / addMedia); an unknown cast id is a 404.
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VodHandler implements StubServer.PathHandler {
    private static final String PREFIX = "/vod/";
    private final Map<String, Map<String, String>> casts = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> medias = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    /** Registers a new handler with the server; the VOD base URL is then server.url() + "vod/". */
    public static VodHandler register(StubServer server) {
        VodHandler handler = new VodHandler();
        server.path(PREFIX, handler);
        return handler;
    }

    public void putCast(String castId, String castName) {
        casts.put(castId, Map.of("castName", castName));
    }

    public void addMedia(String castId, String title) {
        medias.computeIfAbsent(castId, id -> Collections.synchronizedList(new ArrayList<>())).add(Map.of("title", title));
    }

    @Override
    public String handle(String httpMethod, String path, String query, String body) {
        String[] parts = path.substring(PREFIX.length()).split("/");
        if (!httpMethod.equals("GET") || parts.length < 2 || !parts[0].equals("cast") || !casts.containsKey(parts[1])) {
            return null;
        }
        if (parts.length == 2) {
            return gson.toJson(Map.of("cast", casts.get(parts[1])));
        }
        if (parts.length == 3 && parts[2].equals("medias")) {
            return gson.toJson(Map.of("medias", medias.getOrDefault(parts[1], List.of())));
        }
        return null;
    }
}
