/*
 * Reply listing chats, each as a ChatObject from the shared model package.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.List;

import ir.velsavan.iptv.model.ChatObject;

public class GetChatsOutput {
    public List<ChatObject> chats;
}
