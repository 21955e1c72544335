/*
 * Data holder for a Rubino page, known here only by its username.
 */
package ir.velsavan.iptv.model;

/** A Rubino page. */
public class InstaProfileObject {
    public String username;
}
