/*
 * Answer listing an object's avatars, each as a thumbnail and a main file.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetAvatarOutput {
    public ArrayList<AvatarObject> avatars;
}
