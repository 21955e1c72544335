package ir.velsavan.iptv.model;

/** The thumbnail of an avatar. */
public class AvatarFileInline extends FileInlineObject {
}
