/*
 * Title, message and Link of a push notification, as sent in its data.
 */
package ir.velsavan.iptv.model;

/** The "notif" value of a push data message. */
public class PushNotificationObject {
    public String title;
    public String msg;
    public Link link;
}
