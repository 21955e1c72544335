package ir.velsavan.iptv.model;

/** A Rubino page. */
public class InstaProfileObject {
    public String id;
    public String username;
    public String name;
}
