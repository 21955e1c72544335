/*
 * One chat message: its id, its author's guid, its text and a contact payload.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ContactMessageObject;

public class MessageObject {
    public long message_id;
    public String author_object_guid;
    public String text;
    public ContactMessageObject contact_message;
}
