/*
 * Pairs the target object's guid with the encoded image to upload.
 */
package ir.velsavan.iptv.model.messenger;

/** A new avatar for a user (one's own), group or channel: a JPEG, in Base64. */
public class UploadAvatarInput {
    public String object_guid;
    public String file_data;
}
