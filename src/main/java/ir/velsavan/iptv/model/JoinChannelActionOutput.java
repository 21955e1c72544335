/*
 * Answer to joining a channel, carrying the chat's new state.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.model.messenger.ChatUpdateObject;

public class JoinChannelActionOutput {
    public ChatUpdateObject chat_update;
}
