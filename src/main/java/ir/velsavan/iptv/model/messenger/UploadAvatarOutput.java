/*
 * Reply to an avatar upload, describing the avatar now stored.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.AvatarObject;

public class UploadAvatarOutput {
    public AvatarObject avatar;
}
