/*
 * Wraps MessengerApi calls for member lists and contact removal. Raw answers become MembersPage
 * objects, and a deleted contact's returned user is copied into MessengerManager's kept objects. A
 * single eagerly created instance is shared.
 */
package ir.ressaneh1.messenger.manager;

import java.util.List;

import io.reactivex.Observable;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.DeleteContactInput;
import ir.velsavan.iptv.model.messenger.DeleteContactOutput;
import ir.velsavan.iptv.model.messenger.GetMembersInput;
import ir.velsavan.iptv.model.messenger.UserObject2;

/** Members of groups and channels, and the account's contacts. */
public class ChatMembersManager {
    private static final ChatMembersManager instance = new ChatMembersManager();

    public static ChatMembersManager getInstance() {
        return instance;
    }

    /** One page of members, from startId (null: the first page), whose names contain filter when it is set. */
    public Observable<MembersPage> getMembers(boolean isGroup, String guid, String startId, String filter) {
        GetMembersInput input = new GetMembersInput();
        input.object_guid = guid;
        input.start_id = startId;
        input.search_text = filter;
        MessengerApi api = MessengerApi.getInstance();
        // isGroup picks the group or the channel endpoint. Each answer becomes a page whose
        // startId is passed back in to fetch the next page while hasMore is true.
        return (isGroup ? api.getGroupAllMembers(input) : api.getChannelAllMembers(input))
                .map(output -> new MembersPage(output.data.next_start_id, output.data.has_continue, output.data.in_chat_members));
    }

    /** Deletes the contact; the kept user is then no contact any more. */
    public Observable<MessangerOutput<DeleteContactOutput>> deleteContact(DeleteContactInput input) {
        return MessengerApi.getInstance().deleteContact(input).doOnNext(output -> {
            // Reads the selected account's map directly, which package access allows. Nothing
            // changes when that user was never kept or when the answer carries no user.
            MessengerManager.ObjectInfo info = MessengerManager.getInstance().objects.get(input.user_guid);
            if (info != null && output.data.user != null) {
                info.user = output.data.user;
            }
        });
    }

    /**
     * The fields are public and mutable; users is the server's list as given.
     */
    public static class MembersPage {
        public String startId;
        public boolean hasMore;
        public List<UserObject2> users;

        public MembersPage(String startId, boolean hasMore, List<UserObject2> users) {
            this.startId = startId;
            this.hasMore = hasMore;
            this.users = users;
        }
    }
}
