/*
 * Pairs a chat guid with its full new ChatObject.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatObject;

/** The new state of a chat, sent with the answer of an action that changed it. */
public class ChatUpdateObject {
    public String object_guid;
    public ChatObject chat;
}
