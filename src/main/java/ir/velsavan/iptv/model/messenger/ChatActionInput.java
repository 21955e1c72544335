/*
 * Request naming a chat by guid and the action to take on it; ReportHelper puts the report reason
 * in action.
 */
package ir.velsavan.iptv.model.messenger;

/** An action on a chat: Join / Leave a channel, Leave a group, Stop a bot, Mute / Unmute, Report. */
public class ChatActionInput {
    public String object_guid;
    public String action;

    public ChatActionInput(String object_guid, String action) {
        this.object_guid = object_guid;
        this.action = action;
    }
}
