/*
 * Wraps OkHttp's HttpLoggingInterceptor so it can be added to a client as an interceptor. Every
 * request passes through intercept, which hands it on unchanged. Logging stays at the
 * interceptor's default level, NONE, until setLevel is called.
 */
package ir.velsavan.iptv.apiMessanger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/** Logs the messenger API's HTTP traffic of one account through the given logger at the given level. */
public class HttpLoggingMessanger implements Interceptor {

    private final HttpLoggingInterceptor interceptor;

    public HttpLoggingMessanger(int account, HttpLoggingInterceptor.Logger logger) {
        interceptor = new HttpLoggingInterceptor(logger);
    }

    public void setLevel(HttpLoggingInterceptor.Level level) {
        interceptor.setLevel(level);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return interceptor.intercept(chain);
    }
}
