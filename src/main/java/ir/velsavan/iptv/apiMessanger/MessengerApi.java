/*
 * Calls the messenger API's methods for each account. One cached instance per account holds its
 * auth token, read from preferences, and a Retrofit service built on demand for the current first
 * base URL. Every typed method passes a method name, its input and a TypeToken to send. send
 * builds a MessengerInput when subscribed, posts it on the io scheduler, runs the
 * MessengerTransformer stages that check the status and unwrap the data, then parses the data into
 * the typed output on the main thread. downloadFile adds a local cache, so a file already saved is
 * returned without a request.
 */
package ir.velsavan.iptv.apiMessanger;

import android.content.Context;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.DataOutputV5;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.MessengerInput;
import ir.velsavan.iptv.model.GetAvatarInput;
import ir.velsavan.iptv.model.GetAvatarOutput;
import ir.velsavan.iptv.model.GetProfileLinkItemsInput;
import ir.velsavan.iptv.model.GetProfileLinkItemsOutput;
import ir.velsavan.iptv.model.JoinChannelActionOutput;
import ir.velsavan.iptv.model.LeaveGroupOutput;
import ir.velsavan.iptv.model.messenger.AddGroupUsersInput2;
import ir.velsavan.iptv.model.messenger.AddGroupUsersOutput;
import ir.velsavan.iptv.model.messenger.ChatActionInput;
import ir.velsavan.iptv.model.messenger.ChatActionOutput;
import ir.velsavan.iptv.model.messenger.DeleteContactInput;
import ir.velsavan.iptv.model.messenger.DeleteContactOutput;
import ir.velsavan.iptv.model.messenger.GetChatsOutput;
import ir.velsavan.iptv.model.messenger.GetFileOutput;
import ir.velsavan.iptv.model.messenger.GetMembersInput;
import ir.velsavan.iptv.model.messenger.GetMembersOutput;
import ir.velsavan.iptv.model.messenger.GetObjectInfoInput;
import ir.velsavan.iptv.model.messenger.GetObjectInfoOutput;
import ir.velsavan.iptv.model.messenger.SendMessageInput;
import ir.velsavan.iptv.model.messenger.SendMessageOutput;
import ir.velsavan.iptv.model.messenger.SetBlockUserInput2;
import ir.velsavan.iptv.model.messenger.SetBlockUserOutput2;
import ir.velsavan.iptv.model.messenger.StopBotOutput;
import ir.velsavan.iptv.model.messenger.UploadAvatarInput;
import ir.velsavan.iptv.model.messenger.UploadAvatarOutput;
import ir.velsavan.iptv.model.messenger.UpdateTokenInput;
import logging.AppLog;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.messenger.LoginDisableTwoStepInput;
import ir.velsavan.iptv.model.messenger.LoginDisableTwoStepOutput;
import ir.velsavan.iptv.model.messenger.LoginTwoStepForgetPasswordInput;
import ir.velsavan.iptv.model.messenger.LoginTwoStepForgetPasswordOutput;
import ir.velsavan.iptv.model.messenger.RequestChangePhoneNumberInput;
import ir.velsavan.iptv.model.messenger.RequestChangePhoneNumberOutput;
import okhttp3.OkHttpClient;
import org.appp.messenger.voip.ui.UserConfig;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The messenger API of one account: every method is a POST of a MessengerInput to the base URL
 * (AppConstants.apiUrls[0]); results arrive on the main thread.
 */
public class MessengerApi {
    /**
     * A single endpoint: the method name travels in the body, so every call shares this path and
     * its untyped payload is typed later by send.
     */
    interface Service {
        @POST(".")
        Observable<MessangerOutput<Object>> sendRequest(@Body MessengerInput input);
    }

    /**
     * Indexed by account number, so callers must pass 0 to MAX_ACCOUNT_COUNT - 1; any other number
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final MessengerApi[] instances = new MessengerApi[UserConfig.MAX_ACCOUNT_COUNT];

    /** This device's push token, as the push service last received it (MyFirebaseMessagingService.onNewToken). */
    public static volatile String pushToken;
    /** The session token of this account (stored as AppPreferences.Key.auth1). */
    public String auth;
    /**
     * The application context at construction, which getInstance compares to spot a new
     * application.
     */
    private final Context context;
    /**
     * Shared by all requests of this account; it supplies the parse and unwrap stages of send.
     */
    private final MessengerTransformer transformer = new MessengerTransformer();
    /**
     * Built on first use by service() and rebuilt, together with baseUrl, when the first
     * configured URL changes.
     */
    private Service service;
    private String baseUrl;

    private MessengerApi(int account) {
        context = ApplicationLoader.applicationContext;
        // Read once here; send uses whatever auth holds when a request is subscribed, so a later
        // assignment applies to the next request.
        auth = AppPreferences.getInstance(account).getString(AppPreferences.Key.auth1);
    }

    public static MessengerApi getInstance() {
        // Follows UserConfig.selectedAccount at each call, so a kept reference still serves the
        // old account after a switch.
        return getInstance(UserConfig.selectedAccount);
    }

    /**
     * Synchronized so two threads asking for the same account get a single instance.
     */
    public static synchronized MessengerApi getInstance(int account) {
        // A new application gets new instances.
        if (instances[account] == null || instances[account].context != ApplicationLoader.applicationContext) {
            // A new instance also reloads the stored token for that account.
            instances[account] = new MessengerApi(account);
        }
        return instances[account];
    }

    /**
     * Synchronized because requests subscribe on io threads, which could otherwise build the
     * service twice or leave service and baseUrl out of step.
     */
    private synchronized Service service() {
        // Read on every request: if apiUrls[0] changes, the next request builds a new client and
        // service for it. An empty list throws IndexOutOfBoundsException.
        String url = AppConstants.apiUrls.get(0);
        if (service == null || !url.equals(baseUrl)) {
            // 20 s to connect and 25 s each for reads and writes; a timeout fails the request with
            // an IOException, which reaches the observer's onError.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .writeTimeout(25, TimeUnit.SECONDS)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(ApplicationLoader.getGson()))
                    .client(client)
                    .build()
                    .create(Service.class);
            baseUrl = url;
        }
        return service;
    }

    /** Calls a method by name; the answer's data is parsed as T. Server statuses other than OK arrive as ApiException. */
    @SuppressWarnings("unchecked")
    public <T> Observable<MessangerOutput<T>> send(String method, Object data, TypeToken<DataOutputV5<T>> typeToken) {
        // defer builds the input at subscription, so auth and the base URL are those current then,
        // and each resubscription sends a new request. The order of stages matters: the status is
        // checked and the data unwrapped before the map casts it and makeDataV5 parses it with
        // typeToken. subscribeOn puts the network call on io, and observeOn delivers results on
        // the main thread.
        return Observable.defer(() -> {
                    MessengerInput input = new MessengerInput(auth);
                    input.method = method;
                    input.data = data;
                    input.makeDataV5();
                    // service() is called inside the deferred block, so it runs on the io thread,
                    // not the caller's.
                    return service().sendRequest(input);
                })
                .compose(transformer.parseResponse())
                .compose(transformer.unwrapData())
                .map(output -> ((MessangerOutput<T>) (MessangerOutput<?>) output).makeDataV5(typeToken, auth))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Sends this device's push token to the server; the answer goes to observer, or errors are logged when it is null. */
    public void updateToken(boolean force, Observer<MessangerOutput<Object>> observer) {
        // pushToken is read when updateToken is called, not at subscription, so a token that
        // arrives later needs another call. Unlike the other methods, this one subscribes itself,
        // so the request goes out at once.
        Observable<MessangerOutput<Object>> request = send("updateToken", new UpdateTokenInput(pushToken), new TypeToken<DataOutputV5<Object>>() {});
        // Without an observer the result is dropped and a failure is only logged.
        if (observer != null) request.subscribe(observer);
        else request.subscribe(output -> { }, AppLog::logError);
    }

    public Observable<MessangerOutput<SendCodeOutput>> sendCode(SendCodeInput input) {
        return send("sendCode", input, new TypeToken<DataOutputV5<SendCodeOutput>>() {});
    }

    public Observable<MessangerOutput<LoginTwoStepForgetPasswordOutput>> loginTwoStepForgetPassword(LoginTwoStepForgetPasswordInput input) {
        return send("loginTwoStepForgetPassword", input, new TypeToken<DataOutputV5<LoginTwoStepForgetPasswordOutput>>() {});
    }

    public Observable<MessangerOutput<LoginDisableTwoStepOutput>> loginDisableTwoStep(LoginDisableTwoStepInput input) {
        return send("loginDisableTwoStep", input, new TypeToken<DataOutputV5<LoginDisableTwoStepOutput>>() {});
    }

    public Observable<MessangerOutput<RequestChangePhoneNumberOutput>> requestChangePhoneNumber(RequestChangePhoneNumberInput input) {
        return send("requestChangePhoneNumber", input, new TypeToken<DataOutputV5<RequestChangePhoneNumberOutput>>() {});
    }

    // profile
    public Observable<MessangerOutput<GetObjectInfoOutput>> getObjectInfo(GetObjectInfoInput input) {
        // getObjectInfo and getObjectByUsername share their input and output types; only the
        // server method name differs.
        return send("getObjectInfo", input, new TypeToken<DataOutputV5<GetObjectInfoOutput>>() {});
    }

    public Observable<MessangerOutput<GetObjectInfoOutput>> getObjectByUsername(GetObjectInfoInput input) {
        return send("getObjectByUsername", input, new TypeToken<DataOutputV5<GetObjectInfoOutput>>() {});
    }

    public Observable<MessangerOutput<SetBlockUserOutput2>> setBlockUser(SetBlockUserInput2 input) {
        return send("setBlockUser", input, new TypeToken<DataOutputV5<SetBlockUserOutput2>>() {});
    }

    public Observable<MessangerOutput<GetProfileLinkItemsOutput>> getProfileLinkItems(GetProfileLinkItemsInput input) {
        return send("getProfileLinkItems", input, new TypeToken<DataOutputV5<GetProfileLinkItemsOutput>>() {});
    }

    public Observable<MessangerOutput<GetAvatarOutput>> getAvatar(GetAvatarInput input) {
        return send("getAvatar", input, new TypeToken<DataOutputV5<GetAvatarOutput>>() {});
    }

    public Observable<MessangerOutput<AddGroupUsersOutput>> addGroupUsers(AddGroupUsersInput2 input) {
        return send("addGroupUsers", input, new TypeToken<DataOutputV5<AddGroupUsersOutput>>() {});
    }

    public Observable<MessangerOutput<DeleteContactOutput>> deleteContact(DeleteContactInput input) {
        return send("deleteContact", input, new TypeToken<DataOutputV5<DeleteContactOutput>>() {});
    }

    public Observable<MessangerOutput<GetMembersOutput>> getGroupAllMembers(GetMembersInput input) {
        // Group and channel member lists share GetMembersInput and GetMembersOutput; the method
        // name selects which kind is listed.
        return send("getGroupAllMembers", input, new TypeToken<DataOutputV5<GetMembersOutput>>() {});
    }

    public Observable<MessangerOutput<GetMembersOutput>> getChannelAllMembers(GetMembersInput input) {
        return send("getChannelAllMembers", input, new TypeToken<DataOutputV5<GetMembersOutput>>() {});
    }

    public Observable<MessangerOutput<SendMessageOutput>> sendMessage(SendMessageInput input) {
        return send("sendMessage", input, new TypeToken<DataOutputV5<SendMessageOutput>>() {});
    }

    public Observable<MessangerOutput<JoinChannelActionOutput>> joinChannelAction(ChatActionInput input) {
        // joinChannelAction, leaveGroup, stopBot, setActionChat and reportObject all take
        // ChatActionInput; the server action is chosen by the method name.
        return send("joinChannelAction", input, new TypeToken<DataOutputV5<JoinChannelActionOutput>>() {});
    }

    public Observable<MessangerOutput<LeaveGroupOutput>> leaveGroup(ChatActionInput input) {
        return send("leaveGroup", input, new TypeToken<DataOutputV5<LeaveGroupOutput>>() {});
    }

    public Observable<MessangerOutput<StopBotOutput>> stopBot(ChatActionInput input) {
        return send("stopBot", input, new TypeToken<DataOutputV5<StopBotOutput>>() {});
    }

    public Observable<MessangerOutput<ChatActionOutput>> setActionChat(ChatActionInput input) {
        return send("setActionChat", input, new TypeToken<DataOutputV5<ChatActionOutput>>() {});
    }

    public Observable<MessangerOutput<ChatActionOutput>> reportObject(ChatActionInput input) {
        return send("reportObject", input, new TypeToken<DataOutputV5<ChatActionOutput>>() {});
    }

    public Observable<MessangerOutput<UploadAvatarOutput>> uploadAvatar(UploadAvatarInput input) {
        return send("uploadAvatar", input, new TypeToken<DataOutputV5<UploadAvatarOutput>>() {});
    }

    public Observable<MessangerOutput<GetChatsOutput>> getChats() {
        // There is no input, so data is null in the MessengerInput that send builds.
        return send("getChats", null, new TypeToken<DataOutputV5<GetChatsOutput>>() {});
    }

    /** The file's downloaded copy: the one kept, else the server's file (asked for by its id), saved first. */
    public Observable<File> downloadFile(FileInlineObject file) {
        // The cache is checked when downloadFile is called. A hit emits the saved file on the
        // subscribing thread, with no request and no thread change.
        if (file.getDownloadedFile().exists()) {
            return Observable.just(file.getDownloadedFile());
        }
        // The FileInlineObject itself is sent as the request data. file_data comes back as Base64
        // text, is decoded with default flags and saved by saveDownloaded, and the File it returns
        // is emitted. This map comes after observeOn, so the decoding and saving run on the main
        // thread.
        return send("getFile", file, new TypeToken<DataOutputV5<GetFileOutput>>() {})
                .map(output -> file.saveDownloaded(Base64.decode(output.data.file_data, Base64.DEFAULT)));
    }
}
