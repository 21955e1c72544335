/*
 * Stopping a bot returns only the updated state of its chat.
 */
package ir.velsavan.iptv.model.messenger;

public class StopBotOutput {
    public ChatUpdateObject chat_update;
}
