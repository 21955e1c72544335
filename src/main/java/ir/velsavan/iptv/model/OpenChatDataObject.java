/*
 * Target of an openchat link: the guid of the chat to open and its type, so the right screen can
 * be chosen.
 */
package ir.velsavan.iptv.model;

public class OpenChatDataObject {
    public String object_guid;
    public ChatObject.ChatType object_type;

    public OpenChatDataObject(String object_guid, ChatObject.ChatType object_type) {
        this.object_guid = object_guid;
        this.object_type = object_type;
    }
}
