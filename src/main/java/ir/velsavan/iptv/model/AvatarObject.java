package ir.velsavan.iptv.model;

public class AvatarObject {
    public String avatar_id;
    public AvatarFileInline thumbnail;
    public FileInlineObject main;
}
