/*
 * A WorkManager worker that polls a messaging API for one account's notifications and then
 * schedules itself again. The constructor reads the account number from the input data, builds a
 * Retrofit client, and loads that account's auth token, poll delay and last server state from
 * preferences. createWork sends a "getNotifications" request carrying the stored state, shows each
 * returned notification, and saves the server's next delay and new state. It then enqueues a new
 * one-time request under a per-account unique name, after success and after failure alike. A
 * failed HTTP call raises a retry counter and rebuilds the client, which can move it to another
 * stored data-centre URL.
 */
package ir.velsavan.iptv.workers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.RxWorker;
import androidx.work.WorkerParameters;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.Data;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;

import ir.iranlms.asemannotificationlibrary.AsemanNotificationService;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.apiMessanger.HttpLoggingMessanger;
import ir.velsavan.iptv.apiMessanger.MessengerTransformer;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.DataOutputV5;
import ir.velsavan.iptv.model.GetDcsOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.MessengerInput;
import ir.velsavan.iptv.model.messenger.GetNotificationsInput;
import ir.velsavan.iptv.model.messenger.GetNotificationsOutput;
import ir.velsavan.iptv.model.messenger.NotificationObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sections.SectionItem;
import sections.SectionItemTypeAdapter;

import api.NotificationApi;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.appp.messenger.Utilities;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import io.reactivex.functions.Function;

import okhttp3.logging.HttpLoggingInterceptor;

import logging.AppLog;

@SuppressLint("RestrictedApi")
public class NotificationWorker extends RxWorker {

    private final MessengerTransformer messengerTransformer = new MessengerTransformer();

    /**
     * Seconds to wait before the next run: loaded from preferences (default 3600, one hour), reset
     * to 3600 on an empty response, or replaced by the server's next_call_time.
     */
    private long nextCallDelay;

    @SuppressLint("NewApi")
    private final int accountNumber;
    private final String authToken;
    /**
     * Sent back as the state of the next request; null until a response has stored one.
     */
    private final String notificationState;

    private NotificationApi apiService;

    /**
     * Index into the stored data-centre URL list; it grows by one on each failed call.
     */
    private int retryCount = 0;

    public NotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        // Defaults to account 0 when the input data has no number, and it is set before
        // setupApiClient, which reads that account's preferences.
        this.accountNumber = getInputData().getInt("account_number", 0);
        setupApiClient();

        authToken = AppPreferences.getInstance(accountNumber).getString(AppPreferences.Key.auth1);
        nextCallDelay = AppPreferences.getInstance(accountNumber).getLong(AppPreferences.Key.lastNotificationWorkerDuration, 60 * 60);
        notificationState = AppPreferences.getInstance(accountNumber).getString(AppPreferences.Key.lastNotificationWorkerState, null);

    }

    public static void cancelWork(Context context,int account) {
        // The name must match the one built in enqueueWork, e.g. "NotificationWorker2" for account
        // 2.
        WorkManager.getInstance(context).cancelUniqueWork("NotificationWorker"+account);
    }

    private void increaseRetryCount() {
        retryCount++;
        // Rebuilding after the increment makes setupApiClient pick the next URL, wrapping around
        // the list size.
        setupApiClient();
    }

    private ObservableSource applyDataV5Mapping(TypeToken outputTypeToken, String authToken, Observable upstream) {
        return upstream.map(new Function<Object, Object>() {
            @Override
            public Object apply(Object o) throws Exception {
                // Only MessangerOutput items get makeDataV5 with the type token and auth token;
                // the same instance is returned either way.
                if (o instanceof MessangerOutput) {
                    ((MessangerOutput) o).makeDataV5(outputTypeToken, authToken);
                }
                return o;
            }
        });
    }

    private void handleNotificationsOutput(MessangerOutput<GetNotificationsOutput> dataV5) throws Exception {
        // Throwing here makes the Rx chain fail and end in onRequestFailure, and the one-hour
        // delay set just before is the one that reschedule uses.
        if (dataV5 == null || dataV5.data == null) {
            nextCallDelay = 60 * 60;
            throw new Exception("status: " + dataV5.status + " status_det: " + dataV5.status_det);
        } else {
            Log.d("NotoficationWorker", "done" + new Gson().toJson(dataV5));
        }

        // Delay and state are saved only after every notification is shown, so the next worker's
        // constructor reads them.
        for (NotificationObject notificationObject : dataV5.data.notifications) {
            AsemanNotificationService.showNotification(notificationObject, true);
        }
        nextCallDelay = dataV5.data.next_call_time;
        AppPreferences.getInstance(accountNumber).setLong(AppPreferences.Key.lastNotificationWorkerDuration, nextCallDelay);
        AppPreferences.getInstance(accountNumber).setString(AppPreferences.Key.lastNotificationWorkerState, dataV5.data.new_state);
    }

    private Result onRequestSuccess(List<MessangerOutput<GetNotificationsOutput>> outputList) throws Exception {
        // REPLACE swaps out any pending request of this name, and nextCallDelay already holds what
        // handleNotificationsOutput stored.
        enqueueWork(getApplicationContext(), accountNumber, ExistingWorkPolicy.REPLACE, nextCallDelay);
        return new Result.Success();
    }

    private Result onRequestFailure(Throwable error) throws Exception {
        Log.d("NotoficationWorker", "failed" + error.getMessage());
        // A failure is still rescheduled so polling continues, using the loaded delay or the
        // one-hour reset.
        enqueueWork(getApplicationContext(), accountNumber, ExistingWorkPolicy.REPLACE, nextCallDelay);
        return new Result.Failure();
    }

    private Observable sendMessengerInput(MessengerInput messengerInput, Integer integer) throws Exception {
        messengerInput.makeDataV5();
        // Uses the current apiService, so a client rebuilt after a failed call takes effect on the
        // next request.
        return apiService.sendRequest(messengerInput);
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor calls setupApiClient.
     */
    Interceptor retryInterceptor = this::retryingIntercept;

    // on a failed request the api client is rebuilt so the next call may use another host
    private Response retryingIntercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // Every request is sent with a JSON content type.
        requestBuilder.header("Content-Type", "application/json");
        request = requestBuilder.build();

        IOException ioError = null;
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            ioError = e;
        }
        // The client is rebuilt on an I/O error or when isSuccessful() is false. Only the I/O error is
        // rethrown, and any other response is returned unchanged.
        if (response == null || !response.isSuccessful()) {
            increaseRetryCount();
            if (ioError != null) {
                throw ioError;
            }
        }
        return response;
    }

    public <T> ObservableTransformer<T, T> applyDataTransformer(TypeToken outputTypeToken, String authToken) {
        return upstream -> applyDataV5Mapping(outputTypeToken, authToken, upstream);
    }

    public static void enqueueWork(Context context, int accountNumber, ExistingWorkPolicy existingWorkPolicy, long nextCallDelay) {
        //  if in debug mode, fetch notifications more often
        if (AppLog.DEBUG) {
            // Overrides the caller's delay with 60 seconds.
            nextCallDelay = (60 * 1);
        }

        // Runs only with a connected network; the initial delay is in seconds, so 3600 starts the
        // work one hour after it is enqueued.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest notificationWorkRequest
                = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .setInputData(new Data.Builder().putInt("account_number", accountNumber).build())
                .setConstraints(constraints)
                .setInitialDelay(nextCallDelay, TimeUnit.SECONDS)
                .build();

        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueueUniqueWork("NotificationWorker"+accountNumber, existingWorkPolicy, notificationWorkRequest);
    }

    public Observable<MessangerOutput<GetNotificationsOutput>> fetchNotifications() {
        GetNotificationsInput getNotificationsInput = new GetNotificationsInput();
        getNotificationsInput.state = notificationState;
        MessengerInput messengerInput = new MessengerInput(authToken);
        messengerInput.method = "getNotifications";
        messengerInput.data = getNotificationsInput;

        // The request is sent inside flatMap, so nothing goes out until the Observable is
        // subscribed; the response is then parsed, unwrapped and mapped with the DataOutputV5 type
        // token.
        return Observable.just(0)
                .flatMap(integer -> sendMessengerInput(messengerInput, integer))
                .compose(messengerTransformer.parseResponse())
                .compose(messengerTransformer.unwrapData())
                .compose(applyDataTransformer(new TypeToken<DataOutputV5<GetNotificationsOutput>>() {
                }, authToken));
    }

    private void logApiMessage(String message) {
        // The log tag carries the current user's full name.
        AppLog.log("LogAPIMessenger " + AppPreferences.getInstance(accountNumber).getCurrentUser().getFullName(), message);
    }

    public void setupApiClient() {
        // Holds the stored data-centre output as JSON text.
        String dcsOutputString = AppPreferences.getInstance(accountNumber).getString(AppPreferences.Key.getDataCenterOutputObject);
        String defaultHost = null;
        if (dcsOutputString != null && !dcsOutputString.isEmpty()) {
            try {
                GetDcsOutput getDcsOutput = ApplicationLoader.getGson().fromJson(dcsOutputString, GetDcsOutput.class);
                if (getDcsOutput != null && getDcsOutput.default_api_urls != null && getDcsOutput.default_api_urls.size() > 0) {
                    // With three URLs and retryCount 4, index 4 % 3 = 1 picks the second URL.
                    defaultHost = getDcsOutput.default_api_urls.get(this.retryCount % getDcsOutput.default_api_urls.size());
                }
            } catch (Exception e) {
                // ignored, a default url is picked below
            }
        }

        // This is the fallback when no data-centre URL is stored or the output fails to parse.
        if (defaultHost == null) {
            // A random pick from the constant list, so retryCount has no effect on this path.
            defaultHost = AppConstants.apiUrls.get(Utilities.random.nextInt(AppConstants.apiUrls.size()));
        }

        // In debug builds, every host chosen above is overridden by a fixed one.
        if (AppLog.DEBUG) {
            defaultHost = "https://api1.chat.example";
        }

        HttpLoggingMessanger logging = new HttpLoggingMessanger(accountNumber, this::logApiMessage);
        if (AppLog.DEBUG) {
            // Full request and response bodies are logged only in debug builds.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        // Application interceptors run in the order added, logging and then retry; Stetho sees
        // network traffic. Connect times out after 20 seconds, read and write after 25.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(retryInterceptor)
                .addNetworkInterceptor(new StethoInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .writeTimeout(25, TimeUnit.SECONDS)
                .build();
        // A custom adapter handles SectionItem values in responses.
        Gson gson = new GsonBuilder().registerTypeAdapter(SectionItem.class, new SectionItemTypeAdapter()).create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(defaultHost)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        // Replaces the service that sendMessengerInput uses for later calls.
        apiService = retrofit.create(NotificationApi.class);
    }

    @Override
    public Single<Result> createWork() {
        // With no auth token no request is made, but the work is still rescheduled so polling goes
        // on.
        if (TextUtils.isEmpty(authToken)) {
            Log.d("NotoficationWorker", "EmptyAuth");
            enqueueWork(getApplicationContext(), accountNumber, ExistingWorkPolicy.REPLACE, nextCallDelay);
            return Single.just(new Result.Failure());
        }

        // toList waits for the stream to complete; any error, including an exception thrown in
        // handleNotificationsOutput, becomes onRequestFailure's result.
        return fetchNotifications()
                .doOnNext(this::handleNotificationsOutput)
                .toList()
                .map(this::onRequestSuccess)
                .onErrorReturn(this::onRequestFailure);
    }
}
