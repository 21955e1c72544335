/*
 * Plain holder with no logic; reference fields the reply leaves out stay null, so a reader checks
 * the one matching type before using it.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatObject;

/** A user, group, channel, service or bot (the one of its type is set) with the account's chat with it. */
public class GetObjectInfoOutput {
    public ChatObject.ChatType type;
    public UserObject2 user;
    public GroupInfoObject group;
    public ChannelInfoObject channel;
    public ServiceInfoObject service;
    public BotInfoObject bot;
    public ChatObject chat;
}
