/*
 * A button described only by its title, set at construction.
 */
package ir.velsavan.iptv.model;

public class ButtonItem {
    public String title;

    public ButtonItem(String title) {
        this.title = title;
    }
}
