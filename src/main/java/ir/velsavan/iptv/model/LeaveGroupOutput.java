/*
 * Answer to leaving a group, carrying the chat's new state.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.model.messenger.ChatUpdateObject;

public class LeaveGroupOutput {
    public ChatUpdateObject chat_update;
}
