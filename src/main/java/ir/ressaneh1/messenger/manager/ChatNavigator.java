/*
 * Starting a bot opens its chat screen first and then sends the start command through the same
 * MessengerManager. E.g. startParam abc sends /start abc, and a null startParam sends /start
 * alone.
 */
package ir.ressaneh1.messenger.manager;

import ir.velsavan.iptv.model.ChatObject;

/** Ways into a chat. */
public class ChatNavigator {
    /**
     * One shared instance, created eagerly.
     */
    private static final ChatNavigator instance = new ChatNavigator();

    public static ChatNavigator getInstance() {
        return instance;
    }

    /** Opens the bot's chat and sends it /start, with the start parameter when there is one. */
    public void startBot(String botGuid, String startParam, String referrer) {
        MessengerManager manager = MessengerManager.getInstance();
        manager.openChat(botGuid, ChatObject.ChatType.Bot, null, null, null, null, null, null, false);
        manager.sendMessage(botGuid, ChatObject.ChatType.Bot, startParam == null ? "/start" : "/start " + startParam,
                null, null, null, null, null, null, null, null, null, null, 0L, false, false, false, null, null);
    }
}
