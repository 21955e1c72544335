/*
 * The type chooses which data field applies: open_chat_data for openchat, addshortcut_data for
 * addshortcut, and neither for none.
 */
package ir.velsavan.iptv.model;

/** Where a notification or an item leads. */
public class Link {

    public enum LinkTypeEnum {
        none, openchat, addshortcut
    }

    public LinkTypeEnum type;
    public OpenChatDataObject open_chat_data;
    public AddShortcutDataInLink addshortcut_data;
}
