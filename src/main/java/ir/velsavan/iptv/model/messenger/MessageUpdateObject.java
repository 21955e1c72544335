/*
 * Pairs a new message with the guid of the chat holding it.
 */
package ir.velsavan.iptv.model.messenger;

/** A message that was added to a chat. */
public class MessageUpdateObject {
    public String object_guid;
    public MessageObject message;
}
