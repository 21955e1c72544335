/*
 * One avatar as two server file references: a small thumbnail and the main image.
 */
package ir.velsavan.iptv.model;

public class AvatarObject {
    public AvatarFileInline thumbnail;
    public FileInlineObject main;
}
