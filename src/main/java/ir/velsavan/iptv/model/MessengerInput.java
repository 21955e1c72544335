/*
 * Request envelope: method and data are set first, then makeDataV5 packs them into data_enc before
 * the object is serialised.
 */
package ir.velsavan.iptv.model;

import java.util.LinkedHashMap;
import java.util.Map;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * A messenger API request. Wire form (v5): {"api_version":"5","auth":…,"data_enc":"{\"method\":…,\"input\":{…}}"},
 * data_enc being the JSON text that makeDataV5() writes from method and data.
 */
public class MessengerInput {
    public String api_version = "5";
    public String auth;
    public String data_enc;
    /**
     * Marked transient, so Gson leaves them out of the wire form; they reach the server only
     * through data_enc, which stays null if makeDataV5 was not called.
     */
    public transient String method;
    public transient Object data;

    public MessengerInput(String auth) {
        this.auth = auth;
    }

    public void makeDataV5() {
        // LinkedHashMap keeps method ahead of input in the JSON text.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("method", method);
        body.put("input", data);
        data_enc = ApplicationLoader.getGson().toJson(body);
    }
}
