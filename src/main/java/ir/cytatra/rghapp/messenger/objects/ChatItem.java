/*
 * Wraps a ChatObject as a chat-list entry. The field can be reassigned in place.
 */
package ir.cytatra.rghapp.messenger.objects;

import ir.velsavan.iptv.model.ChatObject;

/** A chat as held by the chat list. */
public class ChatItem {
    public ChatObject chat;

    public ChatItem(ChatObject chat) {
        this.chat = chat;
    }
}
