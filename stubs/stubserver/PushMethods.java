// Stand-in for the messenger server's push methods: getNotifications gives out the notifications
// queued for the session after the state it sends, with the next delay and a new state; updateToken keeps the
// session's push token. State below, seeded by the caller; a session without a queue is not registered.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushMethods {
    /** Session token → its notifications in order; the state given out is the count already given. */
    public final Map<String, List<Object>> queues = new HashMap<>();
    /** Session token → push token. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Seconds the client waits before its next poll. */
    public long nextCallTime = 900;

    public PushMethods install(StubServer server) {
        server.method("getNotifications", (in, auth) -> getNotifications(queue(auth), in.has("state") ? in.get("state").getAsString() : null));
        server.method("updateToken", (in, auth) -> {
            queue(auth);
            tokens.put(auth, in.get("token").getAsString());
            return new JsonObject();
        });
        return this;
    }

    private List<Object> queue(String auth) {
        List<Object> queue = queues.get(auth);
        if (queue == null) throw new StubServer.Status("NotRegistered");
        return queue;
    }

    private Map<String, Object> getNotifications(List<Object> queue, String state) {
        int from = state == null ? 0 : Math.min(Integer.parseInt(state), queue.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("notifications", new ArrayList<>(queue.subList(from, queue.size())));
        out.put("next_call_time", nextCallTime);
        out.put("new_state", String.valueOf(queue.size()));
        return out;
    }
}
