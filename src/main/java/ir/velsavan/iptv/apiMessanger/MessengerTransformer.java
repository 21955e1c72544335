/*
 * Two RxJava steps for messenger API answers, meant to be applied with compose in this order.
 * parseResponse rejects answers that have no status, and unwrapData then lets only status OK
 * through.
 */
package ir.velsavan.iptv.apiMessanger;

import api.ApiException;
import io.reactivex.ObservableTransformer;
import ir.velsavan.iptv.model.MessangerOutput;

/** The steps from an HTTP answer of the messenger API to its payload. */
public class MessengerTransformer {
    public static final String STATUS_OK = "OK";

    /** Checks that the answer is a messenger envelope. */
    public <T> ObservableTransformer<MessangerOutput<T>, MessangerOutput<T>> parseResponse() {
        return upstream -> upstream.map(output -> {
            // A throw inside map ends the stream with onError. A missing status therefore arrives
            // as ApiException with code InvalidResponse, instead of reaching unwrapData as a null
            // code.
            if (output.status == null) throw new ApiException("InvalidResponse", null);
            return output;
        });
    }

    /** Passes answers with status OK; any other status becomes an ApiException. */
    public <T> ObservableTransformer<MessangerOutput<T>, MessangerOutput<T>> unwrapData() {
        return upstream -> upstream.map(output -> {
            if (!STATUS_OK.equals(output.status)) throw new ApiException(output.status, output.status_det);
            return output;
        });
    }
}
