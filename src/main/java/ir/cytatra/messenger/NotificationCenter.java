/*
 * A per-application event bus. Observers register for an int id in a SparseArray of lists, and
 * postNotificationName delivers its args to each of them on the main thread. When called from
 * another thread, it re-posts itself through a main-looper Handler. getInstance rebuilds the
 * singleton whenever the application context changes.
 */
package ir.cytatra.messenger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

import ir.velsavan.iptv.ApplicationLoader;

/** App-wide events by id: observers get every post of their id on the main thread. */
public class NotificationCenter {
    /**
     * Event ids must be distinct, because observers are keyed by id.
     */
    public static final int objectInfoChanged = 1;
    public static final int chatDeleted = 2;
    public static final int chatLeft = 3;
    public static final int memberRemoved = 4;
    public static final int memberUpdated = 5;
    public static final int chatNeedsReload = 6;

    private static NotificationCenter instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();

    private NotificationCenter(Context context) {
        this.context = context;
    }

    /** One per application, so a new application starts with no observers. */
    public static synchronized NotificationCenter getInstance() {
        // Contexts are compared by identity, so a replaced applicationContext drops the old
        // instance and every observer registered with it.
        if (instance == null || instance.context != ApplicationLoader.applicationContext) {
            instance = new NotificationCenter(ApplicationLoader.applicationContext);
        }
        return instance;
    }

    public void addObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            observers.put(id, list = new ArrayList<>());
        }
        // A duplicate add is ignored, so an observer receives each post only once per id.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            // Removing an unregistered observer, or one under an unknown id, does nothing. Emptied
            // lists stay in the array.
            list.remove(observer);
        }
    }

    public void postNotificationName(int id, Object... args) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread, the same call is queued to run later on the main thread.
            // Delivery is therefore asynchronous from other threads but synchronous from the main
            // thread.
            handler.post(() -> postNotificationName(id, args));
            return;
        }
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            // a copy, as observers may add or remove themselves while it is delivered
            for (NotificationCenterDelegate observer : new ArrayList<>(list)) {
                // An observer that an earlier one removed during this delivery is skipped.
                if (list.contains(observer)) {
                    observer.didReceivedNotification(id, args);
                }
            }
        }
    }

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    /** What changed in an object's info (the second argument of objectInfoChanged). */
    public enum ObjectInfoChangeEnum {
        chat, info, memberCount, name, bio, username, isMuteChange, isBlockedChange
    }
}
