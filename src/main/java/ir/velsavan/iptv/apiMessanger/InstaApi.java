/*
 * Sends Rubino requests and sorts each reply into one of three callbacks. Each public method names
 * a server method; send wraps the input with the selected account's current auth token and posts
 * it. A missing body goes to onFailure with the HTTP code, a status other than OK goes to
 * onServerError, and otherwise the data element is parsed into the method's output class. A new
 * Retrofit is built on each call, so a changed first URL applies to the next request.
 */
package ir.velsavan.iptv.apiMessanger;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.InstaIsExistUsernameInput;
import ir.velsavan.iptv.model.InstaIsExistUsernameOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The Rubino API: a POST of {"api_version":"0","auth":…,"method":…,"data":{…}} to AppConstants.rubinoUrls[0],
 * answered {"status":"OK","data":{…}}. Callbacks run on the main thread.
 */
public class InstaApi {
    interface Service {
        /**
         * "." posts to the base URL itself, which Retrofit requires to end in a slash.
         */
        @POST(".")
        Call<MessangerOutput<JsonElement>> call(@Body Request request);
    }

    public interface ApiCallback {
        /**
         * response is the parsed output, typed only as Object, so callers cast it to the class the
         * method passed to send.
         */
        void onResponse(Call call, Object response);

        void onServerError(MessangerOutput errorOutput);

        void onFailure(Call call, Throwable t);
    }

    static class Request {
        /**
         * Gson writes these fields under their own names, so renaming one changes the JSON sent.
         */
        String api_version = "0";
        String auth;
        String method;
        Object data;
    }

    private static final InstaApi instance = new InstaApi();

    public static InstaApi getInstance() {
        return instance;
    }

    public void isExistUsername(InstaIsExistUsernameInput input, ApiCallback callback) {
        send("isExistUsername", input, InstaIsExistUsernameOutput.class, callback);
    }

    private void send(String method, Object data, Class<?> outputClass, ApiCallback callback) {
        Request request = new Request();
        // Read at send time from the selected account's MessengerApi, so a new token is used on
        // the next request.
        request.auth = MessengerApi.getInstance().auth;
        request.method = method;
        request.data = data;
        Handler main = new Handler(Looper.getMainLooper());
        // The callback executor posts every callback to the main looper.
        new Retrofit.Builder().baseUrl(AppConstants.rubinoUrls.get(0))
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create(ApplicationLoader.getGson()))
                .build().create(Service.class).call(request)
                .enqueue(new Callback<MessangerOutput<JsonElement>>() {
                    @Override
                    public void onResponse(Call<MessangerOutput<JsonElement>> call, Response<MessangerOutput<JsonElement>> response) {
                        MessangerOutput<JsonElement> output = response.body();
                        // Retrofit leaves the body null for non-2xx replies, so a 500 reply
                        // reaches onFailure as "HTTP 500".
                        if (output == null) {
                            callback.onFailure(call, new IllegalStateException("HTTP " + response.code()));
                        } else if (!"OK".equals(output.status)) {
                            callback.onServerError(output);
                        } else {
                            callback.onResponse(call, ApplicationLoader.getGson().fromJson(output.data, outputClass));
                        }
                    }

                    @Override
                    public void onFailure(Call<MessangerOutput<JsonElement>> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }
}
