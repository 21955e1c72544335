/*
 * Answer to a chat action, carrying the chat's new state.
 */
package ir.velsavan.iptv.model.messenger;

public class ChatActionOutput {
    public ChatUpdateObject chat_update;
}
