/*
 * Confirmation of a send: the stored message and the chat's updated state.
 */
package ir.velsavan.iptv.model.messenger;

public class SendMessageOutput {
    public MessageUpdateObject message_update;
    public ChatUpdateObject chat_update;
}
