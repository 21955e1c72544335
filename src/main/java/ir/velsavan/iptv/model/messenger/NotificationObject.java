/*
 * Holds just the title and body text shown for one notification.
 */
package ir.velsavan.iptv.model.messenger;

/** A messenger notification, from a push data message or from getNotifications. */
public class NotificationObject {
    public String title;
    public String text;
}
