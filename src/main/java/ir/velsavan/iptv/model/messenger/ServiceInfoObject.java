/*
 * Plain holder for a service's profile; the profile screen's description row shows its
 * description, as the profile tests check.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.AvatarFileInline;

public class ServiceInfoObject {
    public String service_guid;
    public String service_title;
    public String description;
    public boolean is_verified;
    public AvatarFileInline avatar_thumbnail;
}
