package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.Link;

/** A messenger notification, from a push data message or from getNotifications. */
public class NotificationObject {
    public String title;
    public String text;
    public Link link;
}
