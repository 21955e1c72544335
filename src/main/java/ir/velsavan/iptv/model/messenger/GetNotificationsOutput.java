/*
 * Poll reply: notifications, a new state string, and how long to wait before polling again.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.List;

public class GetNotificationsOutput {
    public List<NotificationObject> notifications;
    /** Seconds until the next poll. */
    public long next_call_time;
    public String new_state;
}
