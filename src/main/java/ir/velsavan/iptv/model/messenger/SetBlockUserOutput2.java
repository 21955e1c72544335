/*
 * Block or unblock reply, giving the chat's state after the change.
 */
package ir.velsavan.iptv.model.messenger;

public class SetBlockUserOutput2 {
    public ChatUpdateObject chat_update;
}
