/*
 * A Retrofit interface that posts a MessengerInput as the request body and returns a
 * MessangerOutput with an untyped data payload. The "." path resolves against the configured base
 * URL, so the request goes to that base address.
 */
package api;

import io.reactivex.Observable;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.MessengerInput;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The messenger API's request endpoint, as the notification worker calls it. */
public interface NotificationApi {
    @POST(".")
    Observable<MessangerOutput<Object>> sendRequest(@Body MessengerInput input);
}
