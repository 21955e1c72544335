/*
 * Outgoing message for object_guid carrying text, a contact and a numeric rnd value.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ContactMessageObject;

public class SendMessageInput {
    public String object_guid;
    public long rnd;
    public String text;
    public ContactMessageObject contact_message;
}
