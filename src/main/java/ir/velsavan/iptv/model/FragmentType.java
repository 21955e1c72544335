/*
 * Sections a fragment-stack screen can belong to; Messenger is the only one.
 */
package ir.velsavan.iptv.model;

/** The section of the app a fragment-stack screen belongs to. */
public enum FragmentType {
    Messenger
}
