/*
 * Notification poll request carrying a single state string to the server.
 */
package ir.velsavan.iptv.model.messenger;

public class GetNotificationsInput {
    public String state;
}
