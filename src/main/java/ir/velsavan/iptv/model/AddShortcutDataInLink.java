/*
 * JSON data holder reached through Link.addshortcut_data when a link asks for a shortcut.
 */
package ir.velsavan.iptv.model;

/** A launcher shortcut to create: its id, label, icon (a file path or a drawable) and the link it opens. */
public class AddShortcutDataInLink {
    public boolean ask_create;
    public String shortcut_id;
    public String label;
    public String icon_url;
    public int icon_place_holder;
    public Link link;
}
