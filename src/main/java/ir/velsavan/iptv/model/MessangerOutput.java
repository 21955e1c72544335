/*
 * Answer envelope whose payload stays in data_enc until makeDataV5 parses it into data using the
 * caller's TypeToken.
 */
package ir.velsavan.iptv.model;

import com.google.gson.reflect.TypeToken;

import ir.velsavan.iptv.ApplicationLoader;

/** A messenger API answer: {"status":"OK","status_det":…,"data_enc":"{\"data\":{…}}"}; makeDataV5 fills data. */
public class MessangerOutput<T> {
    public String status;
    public String status_det;
    public String data_enc;
    public T data;

    public MessangerOutput<T> makeDataV5(TypeToken<DataOutputV5<T>> typeToken, String auth) {
        // Without data_enc, data is left as it was; the method returns this, so it can sit inside
        // an Rx map step.
        if (data_enc != null) {
            DataOutputV5<T> output = ApplicationLoader.getGson().fromJson(data_enc, typeToken.getType());
            data = output == null ? null : output.data;
        }
        return this;
    }
}
