/*
 * Shows and manages one profile screen for a user, channel, group, service or bot, chosen by the
 * type of the ObjectInfo that applyInfo copies into the fields and the is* flags. onFragmentCreate
 * registers for NotificationCenter events, starts loading through reloadOrLoad and builds the
 * first row layout. createView then builds the collapsing header, the avatar, the title views, the
 * floating write button and the list. Each load or notification ends in onObjectInfoLoaded, which
 * reapplies the info and then redraws all or part of the screen depending on pendingChanges.
 * rebuildRows assigns adapter positions to the row fields; ProfileAdapter, the click listeners and
 * isEnabled all dispatch by comparing a position with those fields. Network work uses RxJava
 * observers kept in compositeDisposable, and scroll offsets feed extraHeight, which drives
 * updateLayout.
 */
package ir.cytatra.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import app.ui.common.AvatarPicker;
import app.ui.common.ProfileItemView;
import app.ui.common.ShareSheet;
import app.ui.common.ThemeColors;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import ir.medu.shad.R;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.actions.ChatActions;
import ir.velsavan.iptv.apiMessanger.InstaApi;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.fragment.InstaProfileFragment;
import ir.velsavan.iptv.fragment.messanger.SharedMediaFragment;
import ir.velsavan.iptv.fragment.messanger.ChatSettingsFragment;
import ir.velsavan.iptv.fragment.messanger.MembersFragment;
import ir.velsavan.iptv.fragment.messanger.CommonGroupsFragment;
import ir.velsavan.iptv.fragment.messanger.ContactEditFragment;
import ir.velsavan.iptv.fragment.messanger.InviteMembersFragment;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.PhoneUtils;
import ir.velsavan.iptv.helper.ReportHelper;
import ir.velsavan.iptv.helper.BaseObserver;
import ir.velsavan.iptv.helper.ToastHelper;
import logging.AppLog;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.AddShortcutDataInLink;
import ir.velsavan.iptv.model.AvatarFileInline;
import ir.velsavan.iptv.model.AvatarObject;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.ChildLockCheck;
import ir.velsavan.iptv.model.ContactMessageObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.GetAvatarInput;
import ir.velsavan.iptv.model.GetAvatarOutput;
import ir.velsavan.iptv.model.GetProfileLinkItemsInput;
import ir.velsavan.iptv.model.GetProfileLinkItemsOutput;
import ir.velsavan.iptv.model.InstaIsExistUsernameInput;
import ir.velsavan.iptv.model.InstaIsExistUsernameOutput;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.JoinChannelActionOutput;
import ir.velsavan.iptv.model.LeaveGroupOutput;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.OpenChatDataObject;
import ir.velsavan.iptv.model.ProfileLinkItemObject;
import ir.velsavan.iptv.model.messenger.AddGroupUsersInput2;
import ir.velsavan.iptv.model.messenger.AddGroupUsersOutput;
import ir.velsavan.iptv.model.messenger.BotInfoObject;
import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.DeleteContactInput;
import ir.velsavan.iptv.model.messenger.DeleteContactOutput;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;
import ir.velsavan.iptv.model.messenger.ServiceInfoObject;
import ir.velsavan.iptv.model.messenger.SetBlockUserInput2;
import ir.velsavan.iptv.model.messenger.SetBlockUserOutput2;
import ir.velsavan.iptv.model.messenger.StopBotOutput;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.ressaneh1.messenger.manager.ChatMembersManager;
import ir.ressaneh1.messenger.manager.ChatMembersManager.MembersPage;
import ir.ressaneh1.messenger.manager.ChatNavigator;
import ir.ressaneh1.messenger.manager.MessengerManager;
import ir.ressaneh1.messenger.manager.MessengerManager.ObjectInfo;
import ir.cytatra.messenger.AndroidUtilities;
import ir.cytatra.messenger.LocaleController;
import ir.cytatra.messenger.NotificationCenter;
import ir.cytatra.rghapp.components.RadialProgressView;
import ir.cytatra.rghapp.components.AvatarDrawable;
import ir.cytatra.rghapp.components.AvatarImageView;
import ir.cytatra.rghapp.components.RecyclerListView;
import androidx.recyclerview.widget.RecyclerView;
import ir.cytatra.rghapp.components.LinearLayoutManagerEx;
import ir.cytatra.rghapp.components.CombinedDrawable;
import ir.cytatra.rghapp.imageeditor.RGHPhotoViewer;
import ir.cytatra.rghapp.messenger.objects.ChatItem;
import ir.cytatra.rghapp.messenger.objects.GuidUtils;
import ir.cytatra.rghapp.messenger.objects.MediaObject;
import ir.cytatra.rghapp.messenger.objects.ProfileRowObject;
import ir.cytatra.ui.ActionBar.ActionBar;
import ir.cytatra.ui.ActionBar.ActionBarMenu;
import ir.cytatra.ui.ActionBar.ActionBarMenuItem;
import ir.cytatra.ui.ActionBar.AlertDialogBuilderHost;
import ir.cytatra.ui.ActionBar.BaseFragment;
import ir.cytatra.ui.ActionBar.SimpleTextView;
import ir.cytatra.ui.cells.EmptyCell;
import ir.cytatra.ui.cells.HeaderCell;
import ir.cytatra.ui.cells.LinkDescriptionCell;
import ir.cytatra.ui.cells.ProfileDetailCell;
import ir.cytatra.ui.cells.ShadowCell;
import ir.cytatra.ui.cells.TextDetailCell;
import ir.cytatra.ui.cells.TextValueCell;
import ir.cytatra.ui.cells.UserCell;
import ir.cytatra.ui.helpers.LayoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;

public class ProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ShareSheet.ShareSheetListener {

    /**
     * Type flags set together by applyInfo from objectInfo.type. At most one is true. When none
     * is, onFragmentCreate returns false and the fragment does not start.
     */
    boolean isGroup;
    /**
     * Exclusive end of the member rows in the adapter. It equals membersStartRow when no member is
     * loaded, and it is -1 for every type but a group.
     */
    int membersEndRow;
    boolean isChannel;
    /**
     * Position of the trailing row shown while more members may follow, or -1. onScrolled compares
     * the last visible position with it, and checkMembersAccess clears it when the members cannot
     * be viewed.
     */
    int membersLoadingRow;
    boolean isService;
    /**
     * Position of the placeholder row shown while addMembers is waiting for the server.
     * rebuildRows only assigns it while addingMember is true.
     */
    int addingMemberRow;
    RecyclerListView listView;
    /**
     * Position of the row that opens InviteMembersFragment. rebuildRows only assigns it for a
     * group whose access set contains AddMember.
     */
    int addMemberRow;
    LinearLayoutManagerEx layoutManager;
    /**
     * Position of the row that opens InstaProfileFragment. It only exists after checkInstaProfile
     * has set hasRubinoPage.
     */
    int rubinoRow;
    ProfileAdapter listAdapter;
    AvatarImageView avatarImage;
    /**
     * Paging cursor from the last MembersPage. loadMembers passes it back to get the next page,
     * and the member search menu item hands it to MembersFragment so paging can continue there.
     */
    String membersStartId;
    FrameLayout avatarContainer;
    String membersFilter;
    /**
     * Whether another member page may exist. onFragmentCreate sets it for groups, each MembersPage
     * overwrites it, and checkMembersAccess clears it when ViewMembers access is missing.
     * rebuildRows adds membersLoadingRow while it is true.
     */
    boolean hasMoreMembers;
    /**
     * Guard that stops overlapping member requests. It is set before the request and cleared in
     * onNext, onComplete and onError, so a failed request does not block later ones.
     */
    boolean loadingMembers;
    /**
     * Floating button in the header. It shows a camera icon when canChangeInfo holds and a message
     * icon otherwise. Its tag records visibility for updateLayout: null means shown and 0 means
     * hidden.
     */
    ImageView writeButton;
    /**
     * Marks that the profile must be fetched again. It is set for a matching objectInfoChanged
     * while the fragment is paused, or for chatNeedsReload, and onResume consumes it.
     */
    boolean needReload;
    /**
     * Current show or hide animation of writeButton. It is null when none is running, and
     * updateLayout cancels it before starting the opposite one.
     */
    AnimatorSet writeButtonAnimation;
    /**
     * Request for the full avatar started by a tap on the avatar. Taps are ignored until it is
     * disposed.
     */
    DisposableObserver<MessangerOutput<GetAvatarOutput>> avatarDisposable;
    AvatarDrawable avatarDrawable;
    RadialProgressView avatarProgressView;
    /**
     * Header background that grows with extraHeight.
     */
    HeaderView topView;
    /**
     * Fade of avatarProgressView. showAvatarProgress cancels it before starting a new fade.
     */
    AnimatorSet avatarProgressAnimation;
    // changes reported with the last objectInfoChanged notification
    Set<NotificationCenter.ObjectInfoChangeEnum> pendingChanges;
    /**
     * True between showAddingMember and hideAddingMember. While it holds, rebuildRows inserts
     * addingMemberRow above the members.
     */
    boolean addingMember;
    /**
     * Join or leave request in flight. leaveChat returns early while it is not disposed, which
     * stops a second press from sending a duplicate request.
     */
    DisposableObserver leaveDisposable;
    /**
     * Profile returned by InstaApi. The rubinoRow click passes it to InstaProfileFragment.
     */
    InstaProfileObject instaProfile;
    /**
     * When nonzero, createView adds a 51dp panel at the bottom and gives the list 48dp of bottom
     * padding. When zero, the list has no bottom padding.
     */
    int bottomPanelHeight;
    /**
     * Set by onTransitionAnimationStart for an animated forward open. While it is true,
     * updateHeaderOffset and the margin update in updateLayout are skipped, because
     * setAnimationProgress drives extraHeight.
     */
    boolean openAnimationInProgress;
    /**
     * Enables the second name and status pair, nameTextView[0] and onlineTextView[0], and the
     * allowProfileAnimation bookkeeping in updateHeaderOffset.
     */
    boolean playProfileAnimation;
    /**
     * First position of the server-supplied link rows. Together with linkItemsCount it forms the
     * range [linkItemsStartRow, linkItemsStartRow + linkItemsCount). The range is empty when both
     * are -1.
     */
    int linkItemsStartRow;
    /**
     * Extra header height in pixels, from 0 when collapsed to dp(88) when fully expanded.
     * updateHeaderOffset reads it from the top of list row 0, and setAnimationProgress sets it.
     * updateLayout and HeaderView.onDraw turn it into positions.
     */
    int extraHeight;
    BotInfoObject bot;
    /**
     * Target height for setAnimationProgress, which sets extraHeight to initialExtraHeight *
     * progress.
     */
    int initialExtraHeight;
    /**
     * Current profile fetch. refreshProfile and reloadOrLoad dispose it before starting another,
     * so only the newest result reaches onObjectInfoLoaded.
     */
    DisposableObserver loadDisposable;
    boolean isBot;
    /**
     * Handles the camera and gallery choice and the avatar upload. Its listener toggles
     * avatarProgressView and shows the new image.
     */
    AvatarPicker avatarPicker;
    /**
     * Member guids in display order, paired with membersMap (guid to member). onFragmentCreate
     * creates both only for groups and channels, so they stay null for the other types;
     * memberRemoved and the member code depend on that.
     */
    ArrayList<String> memberGuids;
    HashMap<String, UserObject2> membersMap;
    /**
     * Row position fields from here on hold an adapter position, or -1 when the row is absent.
     * rebuildRows resets all of them and assigns them again in display order.
     */
    int emptyRow;
    int membersTopEmptyRow;
    int bottomEmptyRow;
    int membersStartRow;
    int phoneRow;
    int usernameRow;
    int descriptionRow;
    int linkRow;
    int settingsRow;
    int adminsRow;
    int blockedUsersRow;
    int membersHeaderRow;
    int notificationsRow;
    int sharedMediaRow;
    int subscribersRow;
    /**
     * Guid of the shown chat or user, copied by applyInfo. Notifications are matched against it
     * with GuidUtils.isEqual.
     */
    String guid;
    int leaveChannelRow;
    UserObject2 user;
    int commonGroupsRow;
    ChannelInfoObject channel;
    int secretChatRow;
    GroupInfoObject group;
    int infoSectionRow;
    ServiceInfoObject service;
    int bioSectionRow;
    /**
     * Chat entry for the profile. Its status and access set gate most rows and menu items.
     * refreshObjectInfo keeps the previous one when a reload returns none.
     */
    ChatItem chatItem;
    int aboutRow;
    /**
     * Latest loaded profile data. The loaders replace it, and applyInfo copies its parts into the
     * fields next to it.
     */
    ObjectInfo objectInfo;
    int aboutNoUsernameRow;
    boolean isUser;
    int membersSectionRow;
    /**
     * Two title and status pairs sharing positions in updateLayout. Index 1 is always created and
     * visible. Index 0 exists only when playProfileAnimation is set and starts transparent. Loops
     * skip null entries.
     */
    TextView[] nameTextView = new TextView[2];
    SimpleTextView[] onlineTextView = new SimpleTextView[2];
    /**
     * Five slots that hold -1 until initSectionTypes fills them during onFragmentCreate.
     */
    int[] sectionTypes = {-1, -1, -1, -1, -1};
    SparseArray<ProfileRowObject> rowObjects = new SparseArray<>();
    /**
     * While playProfileAnimation is set, updateHeaderOffset keeps this equal to extraHeight != 0.
     * onTransitionAnimationStart only marks an open animation when it is true.
     */
    boolean allowProfileAnimation = true;
    /**
     * Number of adapter rows computed by rebuildRows. getItemCount returns it, so each rebuild
     * must be followed by notifyDataSetChanged.
     */
    int rowCount = 0;
    /**
     * Set once InstaApi reports a profile for the username. rebuildRows then adds rubinoRow.
     */
    boolean hasRubinoPage = false;
    /**
     * One-shot guard for checkInstaProfile. It is set only when a non-empty username is actually
     * sent, so a profile without a username can still be checked after a later reload provides
     * one.
     */
    boolean instaRequested = false;
    /**
     * One-shot guard for loadProfileLinkItems. It is set before the request, so a failed request
     * is not repeated by later calls.
     */
    boolean linkItemsRequested = false;
    /**
     * Link rows from the server, replaced as a whole by each response. If a response carries null,
     * rebuildRows leaves linkItemsStartRow and linkItemsCount at -1 and no link rows appear.
     */
    ArrayList<ProfileLinkItemObject> linkItems = new ArrayList<>();
    int linkItemsCount = 0;
    /**
     * Photo viewer hooks for the avatar. Hiding the viewer makes the avatar image visible again,
     * and a null place means the viewer gets no on-screen origin for the photo.
     */
    RGHPhotoViewer.PhotoViewerProvider photoViewerProvider = new RGHPhotoViewer.EmptyPhotoViewerProvider() {
        @Override
        public void willHidePhotoViewer() {
            avatarImage.getImageReceiver().setVisible(true, true);
        }

        @Override
        public RGHPhotoViewer.PlaceProviderObject getPlaceForPhoto(MediaObject mediaObject, int index) {
            return null;
        }
    };

    /**
     * View types returned by getItemViewType and built by onCreateViewHolder.
     */
    private final static int TYPE_EMPTY = 0,
            TYPE_TEXT = 1,
            TYPE_PROFILE_INFO = 2,
            TYPE_TEXT2 = 3,
            TYPE_USER = 4,
            TYPE_SHADOW = 5,
            TYPE_HEADER = 6,
            TYPE_ITEM = 7,
            TYPE_LINK = 8;

    /**
     * Applies the info before any lifecycle call, so the type flags and guid are ready when
     * onFragmentCreate picks its branch.
     */
    public ProfileActivity(ObjectInfo objectInfo) {
        super();
        fragmentType = FragmentType.Messenger;
        fragmentName = "ProfileActivity";
        applyInfo(objectInfo);
    }

    /**
     * Sends a join or leave for a channel, or a leave for a group. Other types do nothing.
     * onBottomActionClicked and the confirmation dialog lead here.
     */
    void leaveChat() {
        // A request still in flight ends the call, so repeated taps send one request.
        if (leaveDisposable != null && !leaveDisposable.isDisposed()) {
            AppLog.log("ProfileActivity", "leaveChatPressed return");
            return;
        }
        if (isChannel) {
            // A NotExist status means the current account is not in the channel.
            // joinOrLeaveChannel receives true in that case, and the same call then joins instead
            // of leaving.
            final boolean wasNotExist = chatItem != null && chatItem.chat != null && chatItem.chat.status == ChatObject.ChatStatusEnum.NotExist;

            MessengerManager manager = MessengerManager.getInstance();
            String chatGuid = objectInfo.guid;

            DisposableObserver disposableObserver = new DisposableObserver<MessangerOutput<JoinChannelActionOutput>>() {
                @Override
                public void onNext(MessangerOutput<JoinChannelActionOutput> output) {
                    // After a join, posting objectInfoChanged with a set holding chat reaches this
                    // fragment too. didReceivedNotification stores the set, and onObjectInfoLoaded
                    // then does a full refresh. After a leave, the chat is closed instead.
                    if (wasNotExist) {
                        Set<NotificationCenter.ObjectInfoChangeEnum> changes = new HashSet<>();
                        changes.add(NotificationCenter.ObjectInfoChangeEnum.chat);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.objectInfoChanged, new Object[]{guid, changes});
                    } else {
                        new ChatActions().closeChat();
                    }
                }

                @Override
                public void onComplete() {
                    // Disposing on completion or error releases the guard at the top of leaveChat,
                    // so the user can try again.
                    leaveDisposable.dispose();
                }

                @Override
                public void onError(Throwable e) {
                    leaveDisposable.dispose();
                }
            };
            manager.joinOrLeaveChannel(chatGuid, wasNotExist, disposableObserver);
            leaveDisposable = disposableObserver;
            // Added to compositeDisposable like the other requests, so it is disposed with them.
            compositeDisposable.add(leaveDisposable);
        } else if (isGroup) {
            MessengerManager manager = MessengerManager.getInstance();
            String chatGuid = objectInfo.guid;

            DisposableObserver disposableObserver = new DisposableObserver<MessangerOutput<LeaveGroupOutput>>() {
                @Override
                public void onNext(MessangerOutput<LeaveGroupOutput> output) {
                    new ChatActions().closeChat();
                }

                @Override
                public void onComplete() {
                    leaveDisposable.dispose();
                }

                @Override
                public void onError(Throwable e) {
                    leaveDisposable.dispose();
                }
            };
            manager.leaveGroup(chatGuid, disposableObserver);
            leaveDisposable = disposableObserver;
            compositeDisposable.add(leaveDisposable);
        }
    }

    /**
     * Toggles the block state of the shown user. The action is the opposite of
     * chatItem.chat.is_blocked, and Block is used when there is no chatItem.
     */
    void blockUser() {
        SetBlockUserInput2.BlockActionEnum blockAction;
        if (chatItem != null && chatItem.chat.is_blocked) {
            blockAction = SetBlockUserInput2.BlockActionEnum.Unblock;
        } else {
            blockAction = SetBlockUserInput2.BlockActionEnum.Block;
        }

        // The chat update is applied in doOnNext on the io scheduler before the switch to the main
        // thread. refreshObjectInfo then reloads the profile, and the null pendingChanges makes
        // onObjectInfoLoaded rebuild the menu with the new block label.
        compositeDisposable.add(MessengerApi.getInstance().setBlockUser(new SetBlockUserInput2(objectInfo.guid, blockAction))
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<MessangerOutput<SetBlockUserOutput2>>() {
                    @Override
                    public void accept(MessangerOutput<SetBlockUserOutput2> output) throws Exception {
                        if (output != null && output.data != null && output.data.chat_update != null) {
                            MessengerManager.getInstance().applyChatUpdate(output.data.chat_update);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<SetBlockUserOutput2>>() {
                    @Override
                    public void onNext(MessangerOutput<SetBlockUserOutput2> output) {
                        // The toast text matches blockAction: one message for a block and one for an
                        // unblock.
                        refreshObjectInfo();
                        if (blockAction == SetBlockUserInput2.BlockActionEnum.Block) {
                            ToastHelper.show("\u06a9\u0627\u0631\u0628\u0631 \u0645\u0633\u062f\u0648\u062f \u0634\u062f");
                        } else if (blockAction == SetBlockUserInput2.BlockActionEnum.Unblock) {
                            ToastHelper.show("\u06a9\u0627\u0631\u0628\u0631 \u0627\u0632 \u0644\u06cc\u0633\u062a \u0645\u0633\u062f\u0648\u062f \u0634\u062f\u0647 \u0647\u0627 \u062d\u0630\u0641 \u0634\u062f");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * True for one's own profile, or for a group or channel whose access set contains ChangeInfo.
     * It chooses the write button mode in createView and onObjectInfoLoaded.
     */
    boolean canChangeInfo() {
        if (isOwnProfile()) {
            return true;
        }
        if (isGroup || isChannel) {
            if (chatItem != null) {
                HashSet<ChatObject.ChatAccessEnum> access = chatItem.chat.access;
                if (access != null && access.contains(ChatObject.ChatAccessEnum.ChangeInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches the server-defined link rows once per fragment. On success it replaces linkItems and
     * rebuilds the rows. Errors are ignored, so linkItems keeps its previous value, initially an
     * empty list that adds no rows.
     */
    void loadProfileLinkItems() {
        if (linkItemsRequested) {
            return;
        }
        linkItemsRequested = true;
        GetProfileLinkItemsInput request = new GetProfileLinkItemsInput();
        request.object_guid = objectInfo.guid;
        compositeDisposable.add(MessengerApi.getInstance()
                .getProfileLinkItems(request)
                .subscribeWith(new DisposableObserver<MessangerOutput<GetProfileLinkItemsOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<GetProfileLinkItemsOutput> response) {
                        linkItems = response.data.link_items;
                        rebuildRows();
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * Checks through InstaApi whether the profile's username has a page. Only users and channels
     * supply a username. Any other type, or an empty or null username, sends nothing.
     */
    void checkInstaProfile() {
        if (instaRequested) {
            return;
        }
        String username;
        if (objectInfo.type == ChatObject.ChatType.User && objectInfo.user != null) {
            username = objectInfo.user.username;
        } else if (objectInfo.type == ChatObject.ChatType.Channel) {
            if (objectInfo.channel != null) {
                username = objectInfo.channel.username;
            } else {
                username = "";
            }
        } else {
            username = "";
        }
        if (username != null && !username.isEmpty()) {
            instaRequested = true;
            InstaIsExistUsernameInput request = new InstaIsExistUsernameInput();
            request.username = username;
            InstaApi.getInstance().isExistUsername(request, new InstaApi.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaIsExistUsernameOutput output = (InstaIsExistUsernameOutput) response;
                    // The row is added only when the page exists and a profile object came with
                    // it. Otherwise hasRubinoPage stays false and no row appears.
                    if (output.exist) {
                        if (output.profile != null) {
                            instaProfile = output.profile;
                            hasRubinoPage = true;
                            rebuildRows();
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                @Override
                public void onServerError(MessangerOutput errorOutput) {
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                }
            });
        }
    }

    /**
     * Derives extraHeight from the list scroll. The list has dp(88) of top padding, so at rest row
     * 0 has its top at dp(88) and the header is fully expanded. Scrolled by 40dp, the top is
     * dp(48) and extraHeight becomes dp(48). Once row 0 leaves the screen or its top goes
     * negative, extraHeight is 0.
     */
    void updateHeaderOffset() {
        if (listView.getChildCount() > 0 && !openAnimationInProgress) {
            final View child = listView.getChildAt(0);
            final RecyclerView.ViewHolder holder = listView.findContainingViewHolder(child);
            int newOffset = child.getTop();
            // The first child may be a later row after scrolling. Only adapter position 0 with a
            // non-negative top counts; anything else collapses the header to 0.
            if (newOffset < 0 || holder == null || holder.getAdapterPosition() != 0) {
                newOffset = 0;
            }
            // Work is done only when the value changes, so scroll events that leave it unchanged
            // cause no redraw.
            if (extraHeight != newOffset) {
                extraHeight = newOffset;
                topView.invalidate();
                if (playProfileAnimation) {
                    allowProfileAnimation = extraHeight != 0;
                }
                updateLayout();
            }
        }
    }

    /**
     * Rebuilds the action bar menu from scratch for the current type and access. Item 10 is the
     * overflow menu. Each branch creates it on first need and then adds sub-items. The ids used
     * are the ones handled in the onItemClick listener set up in createView.
     */
    void buildActionBarMenu() {
        ActionBarMenu am = actionBar.createMenu();
        am.clearItems();
        ActionBarMenuItem editItem = null;
        // For another user, the call item and the share, edit and delete sub-items need a phone
        // number. Contacts get edit and delete (4 and 5); non-contacts get add (1). Report (17) is
        // added either way, and block (2) is added whenever a chat exists, its label depending on
        // is_blocked.
        if (isUser && user != null) {
            if (!isOwnProfile()) {
                if (user != null) {
                    if (user.phone != null && !user.phone.isEmpty()) {
                        am.addItem(15, R.drawable.ic_call_white_24dp);
                        editItem = am.addItem(10, R.drawable.ic_ab_other);
                        editItem.addSubItem(3, "\u0628\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0634\u062a\u0646");
                        if (user.isContact()) {
                            editItem.addSubItem(4, "\u0648\u06cc\u0631\u0627\u06cc\u0634 \u0645\u062e\u0627\u0637\u0628");
                            editItem.addSubItem(5, "\u062d\u0630\u0641 \u0645\u062e\u0627\u0637\u0628");
                        } else {
                            editItem.addSubItem(1, "\u0627\u0641\u0632\u0648\u062f\u0646 \u0645\u062e\u0627\u0637\u0628");
                        }
                    }
                    if (editItem == null) {
                        editItem = am.addItem(10, R.drawable.ic_ab_other);
                    }
                    editItem.addSubItem(17, "\u06af\u0632\u0627\u0631\u0634");
                }
                if (chatItem != null && chatItem.chat != null) {
                    if (editItem == null) {
                        editItem = am.addItem(10, R.drawable.ic_ab_other);
                    }
                    editItem.addSubItem(2,
                            !chatItem.chat.is_blocked ? "\u0645\u0633\u062f\u0648\u062f \u06a9\u0631\u062f\u0646"
                                    : "\u062d\u0630\u0641 \u0627\u0632 \u0644\u06cc\u0633\u062a \u0645\u0633\u062f\u0648\u062f \u0634\u062f\u0647 \u0647\u0627");
                }
            }
        } else if (isChannel || isGroup) {
            // Settings (12) and the management sub-item (8) both need the settings-page access
            // checked by canViewSettings.
            if (canViewSettings()) {
                am.addItem(12, R.drawable.menu_settings);
            }
            if (canViewSettings()) {
                editItem = am.addItem(10, R.drawable.ic_ab_other);
                editItem.addSubItem(8, isGroup ?
                        "\u0645\u062f\u06cc\u0631\u06cc\u062a \u06af\u0631\u0648\u0647" :
                        isChannel ? "\u0645\u062f\u06cc\u0631\u06cc\u062a \u06a9\u0627\u0646\u0627\u0644" :
                                "\u0648\u06cc\u0631\u0627\u06cc\u0634");
            }
            if (isChannel && channel != null && channel.username != null) {
                if (editItem == null) {
                    editItem = am.addItem(10, R.drawable.ic_ab_other);
                }
                editItem.addSubItem(10, "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc");
            }
            if (isChannel) {
                // A channel the account has not joined offers item 7 with a join label. A joined
                // channel offers item 7 with a leave label, unless its access set contains
                // RemoveObject.
                if (chatItem != null && chatItem.chat != null && chatItem.chat.status == ChatObject.ChatStatusEnum.NotExist) {
                    if (editItem == null) {
                        editItem = am.addItem(10, R.drawable.ic_ab_other);
                    }
                    editItem.addSubItem(7, "\u067e\u06cc\u0648\u0633\u062a\u0646 \u0628\u0647 \u06a9\u0627\u0646\u0627\u0644");
                } else {
                    if (chatItem == null || chatItem.chat == null || chatItem.chat.access == null || !chatItem.chat.access.contains(ChatObject.ChatAccessEnum.RemoveObject)) {
                        if (editItem == null) {
                            editItem = am.addItem(10, R.drawable.ic_ab_other);
                        }
                        editItem.addSubItem(7,
                                LocaleController.getString(R.string.leaveChannel));
                    }
                }
                // Report is offered on a channel only when the access set lacks SendMessages. A
                // null access set offers no report.
                if (chatItem != null && chatItem.chat != null && chatItem.chat.access != null && !chatItem.chat.access.contains(ChatObject.ChatAccessEnum.SendMessages)) {
                    if (editItem == null) {
                        editItem = am.addItem(10, R.drawable.ic_ab_other);
                    }
                    editItem.addSubItem(17, LocaleController.getString(R.string.report));
                }
            } else if (isGroup) {
                // Leave (7) is hidden from group members whose access includes RemoveObject.
                // Member search (16) is added for every group, and report only when the access set
                // lacks ChangeInfo.
                if (chatItem == null || chatItem.chat == null || chatItem.chat.access == null || !chatItem.chat.access.contains(ChatObject.ChatAccessEnum.RemoveObject)) {
                    if (editItem == null) {
                        editItem = am.addItem(10, R.drawable.ic_ab_other);
                    }
                    editItem.addSubItem(7,
                            LocaleController.getString(R.string.leaveGroup));
                }
                if (editItem == null) {
                    editItem = am.addItem(10, R.drawable.ic_ab_other);
                }
                editItem.addSubItem(16, LocaleController.getString(R.string.SearchMembers));
                if (chatItem != null && chatItem.chat != null && chatItem.chat.access != null && !chatItem.chat.access.contains(ChatObject.ChatAccessEnum.ChangeInfo)) {
                    if (editItem == null) {
                        editItem = am.addItem(10, R.drawable.ic_ab_other);
                    }
                    editItem.addSubItem(17, LocaleController.getString(R.string.report));
                }
            }
        } else if (isBot) {
            // Bots always get the overflow menu and report. Item 18 is labelled restart, start or
            // stop from objectInfo.chatItem.chat.status. Any other status adds no item 18.
            editItem = am.addItem(10, R.drawable.ic_ab_other);
            if (isBot && (bot != null && bot.username != null)) {
                editItem.addSubItem(10, LocaleController.getString(R.string.Share));
            }
            ChatObject.ChatStatusEnum status = objectInfo.chatItem.chat.status;
            if (status == ChatObject.ChatStatusEnum.Stopped) {
                editItem.addSubItem(18, LocaleController.getString(R.string.RestartBot));
            } else if (status == ChatObject.ChatStatusEnum.NotExist) {
                editItem.addSubItem(18, LocaleController.getString(R.string.StartBot));
            } else if (status == ChatObject.ChatStatusEnum.Active) {
                editItem.addSubItem(18, LocaleController.getString(R.string.StopBot));
            }
            editItem.addSubItem(17, LocaleController.getString(R.string.report));
        }
        // The add-shortcut item (14) is offered for any type except a service, as long as a chat
        // exists.
        if (chatItem != null && chatItem.chat != null && !isService) {
            if (editItem == null) {
                editItem = am.addItem(10, R.drawable.ic_ab_other);
            }
            editItem.addSubItem(14, "\u0627\u0641\u0632\u0648\u062f\u0646 \u0628\u0647 \u0635\u0641\u062d\u0647 \u0627\u0635\u0644\u06cc");
        }
    }

    /**
     * Runs updateHeaderOffset and updateLayout once, just before the next frame is drawn, when the
     * list children already have their final positions. The listener removes itself after one run,
     * and returning true lets that frame draw. onResume and onConfigurationChanged call it.
     */
    void observeFirstDraw() {
        if (fragmentView == null) {
            return;
        }
        fragmentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (fragmentView != null) {
                    updateHeaderOffset();
                    updateLayout();
                    fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    /**
     * Requests the next page of members. It returns early when no more pages exist, for types
     * other than group and channel, without a guid, or while a page is loading.
     */
    void loadMembers() {
        if (!hasMoreMembers) {
            return;
        }
        if (!isGroup && !isChannel) {
            return;
        }
        if (guid == null) {
            return;
        }
        if (loadingMembers) {
            return;
        }
        loadingMembers = true;
        // One-element array so the anonymous observers can share a flag they can all write. It
        // becomes true only when the page brought at least one user, so an empty page clears
        // loadingMembers without rebuilding the rows.
        final Boolean[] loaded = {false};
        compositeDisposable.add(ChatMembersManager.getInstance().getMembers(isGroup, guid, membersStartId, membersFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<MembersPage>() {
                    @Override
                    public void accept(MembersPage membersPage) throws Exception {
                        if (membersPage != null) {
                            // The cursor and hasMore flag advance even for an empty page. hasMore
                            // false then stops further calls at the first guard.
                            membersStartId = membersPage.startId;
                            hasMoreMembers = membersPage.hasMore;
                            if (membersPage.users != null && membersPage.users.size() > 0) {
                                for (UserObject2 member : membersPage.users) {
                                    // New members are appended after the ones already loaded.
                                    // membersMap keeps the object that onBindViewHolder reads for
                                    // each guid.
                                    memberGuids.add(member.user_guid);
                                    membersMap.put(member.user_guid, member);
                                }
                                loaded[0] = true;
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MembersPage>() {
                    @Override
                    public void onNext(MembersPage membersPage) {
                        if (loaded[0]) {
                            rebuildRows();
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                        loadingMembers = false;
                    }

                    @Override
                    public void onComplete() {
                        loadingMembers = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingMembers = false;
                    }
                }));
    }

    /**
     * Channels are skipped. A group with ViewMembers access loads its next page. Without that
     * access, paging stops and the loading row goes away on the next rebuild. onBindViewHolder
     * calls this when the last member row binds, which makes scrolling to the end fetch more.
     */
    void checkMembersAccess() {
        if (isChannel) {
            return;
        }
        if (chatItem != null && chatItem.chat != null && chatItem.chat.access != null &&
                chatItem.chat.access.contains(ChatObject.ChatAccessEnum.ViewMembers)) {
            if (isGroup) {
                loadMembers();
            }
            return;
        }
        hasMoreMembers = false;
        membersLoadingRow = -1;
    }

    /**
     * Reloads the profile through getObjectInfo and passes it to onObjectInfoLoaded. blockUser
     * uses this after a block or unblock.
     */
    void refreshObjectInfo() {
        final ChatItem previousChat = objectInfo.chatItem;
        compositeDisposable.add(MessengerManager.getInstance().getObjectInfo(guid, objectInfo.type, null, null, null, null, null, null)
                .subscribeWith(new DisposableObserver<ObjectInfo>() {
                    @Override
                    public void onNext(ObjectInfo info) {
                        // A result without a chat keeps the chat that was shown before, so rows
                        // and menu items that depend on chat access do not disappear.
                        if (info.chatItem == null) {
                            info.chatItem = previousChat;
                        }
                        onObjectInfoLoaded(info);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    /**
     * Delegates to the chat's own check for access to the settings page. It is false without a
     * chat.
     */
    boolean canViewSettings() {
        return chatItem != null && chatItem.chat != null && chatItem.chat.hasAccessToViewSettingPage();
    }

    /**
     * Own profile means a user profile whose guid equals the current account's guid. Such a
     * profile hides the notification, common-groups and info-section rows and allows changing the
     * avatar.
     */
    boolean isOwnProfile() {
        return isUser && user != null && GuidUtils.isEqual(user.user_guid, AppPreferences.getInstance().getCurrentUser().user_guid);
    }

    /**
     * The chat's abs_object flag is checked first, then the flag of the object matching the
     * current type. Any one of them set makes the title show the verified badge.
     */
    boolean isVerified() {
        ChatAbsObject absObject;
        if (chatItem != null && chatItem.chat != null && (absObject = chatItem.chat.abs_object) != null && absObject.is_verified) {
            return true;
        } else if (isUser && user != null && user.is_verified) {
            return true;
        } else if (isChannel && channel != null && channel.is_verified) {
            return true;
        } else if (isGroup && group != null && group.is_verified) {
            return true;
        } else if (isService && service != null && service.is_verified) {
            return true;
        } else if (isBot && bot != null && bot.is_verified) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Entry point for the leave or join row and menu item 7. Joining needs no confirmation;
     * leaving a channel or group asks first through confirmLeaveChat.
     */
    void onBottomActionClicked() {
        if (isChannel) {
            final boolean wasNotExist = chatItem != null && chatItem.chat != null && chatItem.chat.status == ChatObject.ChatStatusEnum.NotExist;
            if (wasNotExist) {
                // joins the channel
                leaveChat();
            } else {
                confirmLeaveChat();
            }
        } else if (isGroup) {
            confirmLeaveChat();
        }
    }

    /**
     * Positions the header pieces for the current extraHeight. diff runs from 0 (collapsed) to 1
     * (expanded, extraHeight = dp(88)). Half-way, with extraHeight = dp(44), diff is 0.5.
     */
    void updateLayout() {
        int actionBarHeight = (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0) + ActionBar.getCurrentActionBarHeight();

        if (listView != null && !openAnimationInProgress) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
            // Layout params are set only on a change, so scrolling does not request a new layout
            // each frame.
            if (layoutParams.topMargin != actionBarHeight) {
                layoutParams.topMargin = actionBarHeight;
                listView.setLayoutParams(layoutParams);
            }
        }

        if (avatarImage != null) {
            float diff = extraHeight / (float) AndroidUtilities.dp(88);

            // Moves the list's top overscroll glow down by the header height so it appears below
            // the header.
            listView.setTopGlowOffset(extraHeight);

            if (writeButton != null) {
                // Keeps the button centred on the header's bottom edge: status bar height if
                // occupied, plus action bar height, plus extraHeight, minus about half its 56dp
                // size.
                writeButton.setTranslationY((actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0)
                        + ActionBar.getCurrentActionBarHeight() + extraHeight - AndroidUtilities.dp(29.5f));
                if (!openAnimationInProgress) {
                    // The button shows only above diff 0.2. For example extraHeight dp(17) gives
                    // diff about 0.19, so it hides; dp(18) gives about 0.20 and it shows. The tag
                    // stores the state so the animation runs only when the state flips.
                    boolean setVisible = diff > 0.2f;
                    boolean currentVisible = writeButton.getTag() == null;
                    if (setVisible != currentVisible) {
                        if (setVisible) {
                            writeButton.setTag(null);
                        } else {
                            writeButton.setTag(0);
                        }
                        // The field is cleared before cancel. cancel fires onAnimationEnd on the
                        // old set, and the equals check there then finds a null field instead of
                        // wiping a newer animation.
                        if (writeButtonAnimation != null) {
                            AnimatorSet old = writeButtonAnimation;
                            writeButtonAnimation = null;
                            old.cancel();
                        }
                        writeButtonAnimation = new AnimatorSet();
                        if (setVisible) {
                            writeButtonAnimation.setInterpolator(new DecelerateInterpolator());
                            writeButtonAnimation.playTogether(ObjectAnimator.ofFloat(writeButton, "scaleX", 1.0f),
                                    ObjectAnimator.ofFloat(writeButton, "scaleY", 1.0f),
                                    ObjectAnimator.ofFloat(writeButton, "alpha", 1.0f));
                        } else {
                            writeButtonAnimation.setInterpolator(new AccelerateInterpolator());
                            writeButtonAnimation.playTogether(ObjectAnimator.ofFloat(writeButton, "scaleX", 0.2f),
                                    ObjectAnimator.ofFloat(writeButton, "scaleY", 0.2f),
                                    ObjectAnimator.ofFloat(writeButton, "alpha", 0.0f));
                        }
                        writeButtonAnimation.setDuration(150);
                        writeButtonAnimation.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (writeButtonAnimation != null && writeButtonAnimation.equals(animation)) {
                                    writeButtonAnimation = null;
                                }
                            }
                        });
                        writeButtonAnimation.start();
                    }
                }
            }
            // Vertical reference: half the action bar height when collapsed and the full height
            // when expanded, below the status bar when it is occupied.
            float newTop1 = (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0) + ActionBar.getCurrentActionBarHeight() / 2.0f * (1.0f + diff);
            float density = AndroidUtilities.density;
            // The 42dp avatar scales by (18 * diff + 42) / 42. At diff 1 this is 60/42, about
            // 1.43, so it grows to 60dp. The pivot at 0,0 makes it grow from its top-left corner.
            avatarContainer.setScaleX(((18 * diff) + 42) / 42.0f);
            avatarContainer.setScaleY(((18 * diff) + 42) / 42.0f);
            avatarContainer.setTranslationX(AndroidUtilities.dp(36) * diff);
            // At diff 0 the avatar's 42dp box is centred on newTop1 (21dp above it); at diff 1 it
            // moves 27dp lower. The ceil and floor calls snap to whole pixels.
            double newTop2 = newTop1 - density * 21 + density * 27 * diff;
            avatarContainer.setTranslationY((float) Math.ceil(newTop2));
            for (int i = 0; i < 2; i++) {
                if (nameTextView[i] != null) {
                    nameTextView[i].setTranslationX(AndroidUtilities.density * 21 * diff);
                    nameTextView[i].setTranslationY((float) Math.floor(newTop2) + AndroidUtilities.dp(0.3f) + AndroidUtilities.dp(7) * diff);
                    onlineTextView[i].setTranslationX(AndroidUtilities.density * 21 * diff);
                    onlineTextView[i].setTranslationY((float) Math.floor(newTop2) + AndroidUtilities.dp(25) + (float) Math.floor(AndroidUtilities.density * 11) * diff);
                    // With the pivot at the measured width, the title grows up to 12% while its
                    // right edge stays in place, matching the right gravity of the title views.
                    nameTextView[i].setPivotX(nameTextView[i].getMeasuredWidth());
                    nameTextView[i].setScaleX(1.0f + 0.12f * diff);
                    nameTextView[i].setScaleY(1.0f + 0.12f * diff);
                }
            }
        }
    }

    /**
     * Dials the user's phone in normalized form. A normalized number starting with 98 gets a
     * leading + before dialing; any other number is dialed as is. The phone row's call option and
     * menu item 15 use this.
     */
    void dialPhone() {
        if (isUser && user != null && user.phone != null) {
            String normalizedText = PhoneUtils.normalizePhone(user.phone);
            if (normalizedText.startsWith("98")) {
                normalizedText = "+" + normalizedText;
            }
            new ChatActions().dial(normalizedText);
        }
    }

    /**
     * Opens InviteMembersFragment for a group or channel. Invite access needs both AddMember and
     * SetJoinLink, and the negated value is passed as the second argument. In a group, selecting a
     * user calls addMembers with that guid.
     */
    void openAddMembers() {
        if (isGroup || isChannel) {
            if (chatItem != null) {
                boolean hasInviteAccess = chatItem != null && chatItem.chat != null &&
                        chatItem.chat.access != null && chatItem.chat.access.contains(ChatObject.ChatAccessEnum.AddMember) &&
                        chatItem.chat.access.contains(ChatObject.ChatAccessEnum.SetJoinLink);

                InviteMembersFragment inviteMembersFragment = new InviteMembersFragment(chatItem.chat, !hasInviteAccess, new InviteMembersFragment.InviteListener() {
                    @Override
                    public void onUserSelected(String userGuid) {
                        if (isGroup) {
                            addMembers(userGuid);
                        } else if (isChannel) {
                        }
                    }
                }, true, true);
                inviteMembersFragment.hasInviteAccess = hasInviteAccess;
                presentFragment(inviteMembersFragment);
            }
        }
    }

    /**
     * Only clears the flag. Both callers in addMembers follow it with rebuildRows and
     * notifyDataSetChanged so the placeholder row disappears.
     */
    void hideAddingMember() {
        addingMember = false;
    }

    /**
     * Confirmation before blockUser. The message follows the same is_blocked test that blockUser
     * uses to choose its action.
     */
    void confirmBlockUser() {
        AlertDialogBuilderHost.Builder builder = new AlertDialogBuilderHost.Builder(getParentActivity());
        if (chatItem != null && chatItem.chat.is_blocked) {
            builder.setMessage("\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u06cc\u0646 \u06a9\u0627\u0631\u0628\u0631 \u0631\u0627 \u0627\u0632 \u0644\u06cc\u0633\u062a \u0645\u0633\u062f\u0648\u062f \u0634\u062f\u0647 \u0647\u0627 \u062d\u0630\u0641 \u06a9\u0646\u06cc\u062f\u061f");
        } else {
            builder.setMessage("\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u06cc\u0646 \u06a9\u0627\u0631\u0628\u0631 \u0631\u0627 \u0645\u0633\u062f\u0648\u062f \u06a9\u0646\u06cc\u062f\u061f");
        }
        builder.setTitle(LocaleController.getString("AppName", R.string.AppNameFarsi));
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialogInterface, i) -> blockUser());
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    /**
     * Confirmation before leaveChat. The message differs for a channel and a group, and only the
     * positive button leaves.
     */
    void confirmLeaveChat() {
        AlertDialogBuilderHost.Builder builder = new AlertDialogBuilderHost.Builder(getParentActivity());

        if (isChannel) {
            builder.setMessage(LocaleController.getString("ChannelLeaveAlert", R.string.ChannelLeaveAlert));
        } else {
            builder.setMessage(LocaleController.getString("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit));
        }

        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialog, which) -> leaveChat());
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    /**
     * Fills the five sectionTypes slots with fixed values. onFragmentCreate runs it before
     * anything else.
     */
    void initSectionTypes() {
        sectionTypes[0] = 1;
        sectionTypes[1] = 2;
        sectionTypes[2] = 2;
        sectionTypes[3] = 0;
        sectionTypes[4] = 2;
    }

    /**
     * Fills both title and status pairs and the avatar from the type-specific object. The title
     * falls back to the chat title when empty. Channels and groups show a fixed placeholder status
     * until a member count is known. The status is coloured as online only for a user who is
     * online.
     */
    void updateTitles() {
        int color = ApplicationLoader.applicationContext.getResources().getColor(R.color.colorPrimaryDark);
        if (avatarImage != null && nameTextView != null) {
            String firstString = "";
            String secondString = "";
            boolean isOnline = false;
            if (isUser) {
                if (user != null) {
                    firstString = user.getFullName();
                    secondString = user.getLastOnlineString();
                    isOnline = user.isOnline();
                }
            } else if (isGroup) {
                if (group != null) {
                    firstString = group.group_title;
                    secondString = group.getMemberCountString();
                }
            } else if (isChannel) {
                if (channel != null) {
                    firstString = channel.channel_title;
                    secondString = channel.getMemberCountString();
                }
            } else if (isService) {
                if (service != null) {
                    firstString = service.service_title;
                    secondString = "" + LocaleController.getString(R.string.notificationService);
                }
            } else if (isBot) {
                if (bot != null) {
                    firstString = bot.bot_title;
                }
                secondString = "" + LocaleController.getString(R.string.roboka);
            }

            if (firstString == null || firstString.isEmpty()) {
                if (chatItem != null && chatItem.chat != null) {
                    firstString = chatItem.chat.getTitle();
                }
            }
            if (secondString == null || secondString.isEmpty()) {
                if (isChannel || isGroup) {
                    secondString = "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc...";
                }
            }

            // Both strings are made non-null before use, so neither setText call gets null and an
            // absent title shows as empty.
            if (firstString == null) {
                firstString = "";
            }
            if (secondString == null) {
                secondString = "";
            }

            for (int a = 0; a < 2; a++) {
                if (nameTextView[a] == null) {
                    continue;
                }
                // The title is set only when it differs, which avoids a relayout of the title view
                // on repeated calls.
                if (!nameTextView[a].getText().equals(firstString)) {
                    nameTextView[a].setText(firstString);
                }
                if (isOnline) {
                    onlineTextView[a].setTextColor(color);
                } else {
                    onlineTextView[a].setTextColor(0xFF616161);
                }
                onlineTextView[a].setText(secondString);
                // The badge is added to the left of the title with 4dp of padding when isVerified
                // holds.
                if (isVerified()) {
                    CombinedDrawable verifiedDrawable = new CombinedDrawable(ThemeColors.verifiedBackgroundDrawable, ThemeColors.verifiedCheckDrawable);
                    nameTextView[a].setCompoundDrawablePadding(AndroidUtilities.dp(4));
                    nameTextView[a].setCompoundDrawablesWithIntrinsicBounds(verifiedDrawable, null, null, null);
                }
            }

            // For every type the avatar comes from the chat's abs_object when present, and from
            // the type-specific object otherwise. AvatarDrawable draws the fallback while no photo
            // is loaded. Only users keep the non-chat style; every other type sets
            // setChatStyle(true) first.
            if (isUser) {
                AvatarFileInline photo = null;
                if (chatItem != null && chatItem.chat != null && chatItem.chat.abs_object != null) {
                    avatarDrawable.setInfo(chatItem.chat);
                    photo = chatItem.chat.abs_object.avatar_thumbnail;
                } else if (user != null) {
                    avatarDrawable.setInfo(user);
                    photo = user.avatar_thumbnail;
                }
                avatarImage.setImage(photo, "50_50", avatarDrawable);
                avatarImage.invalidate();
            } else if (isChannel) {
                avatarDrawable.setChatStyle(true);
                AvatarFileInline photo = null;
                if (chatItem != null && chatItem.chat != null && chatItem.chat.abs_object != null) {
                    avatarDrawable.setInfo(chatItem.chat);
                    photo = chatItem.chat.abs_object.avatar_thumbnail;
                } else if (channel != null) {
                    avatarDrawable.setInfo(channel);
                    photo = channel.avatar_thumbnail;
                }
                avatarImage.setImage(photo, "50_50", avatarDrawable);
                avatarImage.invalidate();
            } else if (isService) {
                avatarDrawable.setChatStyle(true);
                AvatarFileInline photo = null;
                if (chatItem != null && chatItem.chat != null && chatItem.chat.abs_object != null) {
                    avatarDrawable.setInfo(chatItem.chat);
                    photo = chatItem.chat.abs_object.avatar_thumbnail;
                } else if (service != null) {
                    avatarDrawable.setInfo(service);
                    photo = service.avatar_thumbnail;
                }
                avatarImage.setImage(photo, "50_50", avatarDrawable);
                avatarImage.invalidate();
            } else if (isBot) {
                avatarDrawable.setChatStyle(true);
                AvatarFileInline photo = null;
                if (chatItem != null && chatItem.chat != null && chatItem.chat.abs_object != null) {
                    avatarDrawable.setInfo(chatItem.chat);
                    photo = chatItem.chat.abs_object.avatar_thumbnail;
                } else if (bot != null) {
                    avatarDrawable.setInfo(bot);
                    photo = bot.avatar_thumbnail;
                }
                avatarImage.setImage(photo, "50_50", avatarDrawable);
                avatarImage.invalidate();
            } else if (isGroup) {
                avatarDrawable.setChatStyle(true);
                AvatarFileInline photo = null;
                if (chatItem != null && chatItem.chat != null && chatItem.chat.abs_object != null) {
                    avatarDrawable.setInfo(chatItem.chat);
                    photo = chatItem.chat.abs_object.avatar_thumbnail;
                } else if (group != null) {
                    avatarDrawable.setInfo(group);
                    photo = group.avatar_thumbnail;
                }
                avatarImage.setImage(photo, "50_50", avatarDrawable);
                avatarImage.invalidate();
            }
        }
    }

    /**
     * Recomputes each row position and rowCount from the current type, data and access. All row
     * fields are reset to -1 first, and rows are then numbered in display order. Anything that
     * changes a row condition must call this and then notifyDataSetChanged, since the adapter and
     * both click listeners read these fields.
     */
    void rebuildRows() {
        emptyRow = -1;
        membersTopEmptyRow = -1;
        phoneRow = -1;
        aboutRow = -1;
        aboutNoUsernameRow = -1;
        bioSectionRow = -1;
        infoSectionRow = -1;
        sharedMediaRow = -1;
        notificationsRow = -1;
        usernameRow = -1;
        settingsRow = -1;
        adminsRow = -1;
        secretChatRow = -1;
        membersEndRow = -1;
        membersStartRow = -1;
        addMemberRow = -1;
        descriptionRow = -1;
        linkRow = -1;
        blockedUsersRow = -1;
        membersHeaderRow = -1;
        bottomEmptyRow = -1;
        membersSectionRow = -1;
        subscribersRow = -1;
        leaveChannelRow = -1;
        membersLoadingRow = -1;
        commonGroupsRow = -1;
        addingMemberRow = -1;
        linkItemsStartRow = -1;
        rubinoRow = -1;
        // Both link fields stay at -1 when linkItems is null. The checks against linkItemsStartRow
        // + linkItemsCount then match no position.
        linkItemsCount = -1;
        rowCount = 0;
        if (isUser) {
            // Example for another user with phone, bio, username, ViewMessages access and two
            // common groups: empty 0, phone 1, bioSection 2, about 3, username 4, infoSection 5,
            // notifications 6, commonGroups 7, sharedMedia 8, then link rows from 9.
            emptyRow = rowCount++;
            if (user != null && !TextUtils.isEmpty(user.phone)) {
                phoneRow = rowCount++;
            }
            boolean hasUsername = false;
            if (user != null && !TextUtils.isEmpty(user.username)) {
                hasUsername = true;
            }
            // A bio of only whitespace adds no row, because the trimmed text is checked as well.
            if (user != null && user.bio != null && !TextUtils.isEmpty(user.bio)
                    && !TextUtils.isEmpty(user.bio.trim())) {
                // The bio header row is only placed after a phone row.
                if (phoneRow != -1) {
                    bioSectionRow = rowCount++;
                }
                // The bio goes into aboutRow when a username row follows and into
                // aboutNoUsernameRow otherwise. The bind code treats both the same; the username
                // bind checks them to choose its style.
                if (hasUsername) {
                    aboutRow = rowCount++;
                } else {
                    aboutNoUsernameRow = rowCount++;
                }
            }
            if (hasUsername) {
                usernameRow = rowCount++;
            }
            // The info section row follows the info rows only when at least one exists, and never
            // on one's own profile.
            if (phoneRow != -1 || aboutRow != -1 || aboutNoUsernameRow != -1 || usernameRow != -1) {
                if (!isOwnProfile()) {
                    infoSectionRow = rowCount++;
                }
            }
            if (!isOwnProfile()) {
                notificationsRow = rowCount++;
                if (user != null && user.count_common_groups > 0) {
                    commonGroupsRow = rowCount++;
                }
            }
            if (chatItem != null && chatItem.chat != null &&
                    (chatItem.chat.access != null && chatItem.chat.access.contains(ChatObject.ChatAccessEnum.ViewMessages))) {
                sharedMediaRow = rowCount++;
            }
            if (hasRubinoPage) {
                rubinoRow = rowCount++;
            }
            if (linkItems != null) {
                linkItemsStartRow = rowCount;
                linkItemsCount = linkItems.size();
                rowCount += linkItemsCount;
            }
        } else if (isChannel) {
            emptyRow = rowCount++;
            // Description and link rows need the channel object plus ViewInfo access.
            if (channel != null && chatItem != null && chatItem.chat != null &&
                    chatItem.chat.access != null && chatItem.chat.access.contains(ChatObject.ChatAccessEnum.ViewInfo)) {
                if (channel.description != null && !channel.description.isEmpty()) {
                    descriptionRow = rowCount++;
                }
                if (channel.username != null && !channel.username.isEmpty()) {
                    linkRow = rowCount++;
                }
                // Row 0 is always emptyRow, so any assigned description or link position is at
                // least 1. The test > 0 therefore means that either row exists.
                if (descriptionRow > 0 || linkRow > 0) {
                    infoSectionRow = rowCount++;
                }
            }
            notificationsRow = rowCount++;
            if (chatItem != null && chatItem.chat != null &&
                    (chatItem.chat.access != null && chatItem.chat.access.contains(ChatObject.ChatAccessEnum.ViewMessages))) {
                sharedMediaRow = rowCount++;
            }
            if (chatItem != null && chatItem.chat != null &&
                    (chatItem.chat.access != null && chatItem.chat.access.contains(ChatObject.ChatAccessEnum.ViewMembers))) {
                subscribersRow = rowCount++;
            }
            if (hasRubinoPage) {
                rubinoRow = rowCount++;
            }
            if (linkItems != null) {
                linkItemsStartRow = rowCount;
                linkItemsCount = linkItems.size();
                rowCount += linkItemsCount;
            }
            // The leave or join row is added unless the access set contains RemoveObject, and also
            // when there is no chat or no access set.
            if (chatItem == null || chatItem.chat == null || (chatItem.chat.access == null || !chatItem.chat.access.contains(ChatObject.ChatAccessEnum.RemoveObject))) {
                leaveChannelRow = rowCount++;
            }
            bottomEmptyRow = rowCount++;
        } else if (isService) {
            emptyRow = rowCount++;
            if (service != null && chatItem != null && chatItem.chat != null &&
                    chatItem.chat.access != null && chatItem.chat.access.contains(ChatObject.ChatAccessEnum.ViewInfo) &&
                    (service.description != null) && (!service.description.isEmpty())) {
                descriptionRow = rowCount++;
            }
            notificationsRow = rowCount++;
            if (chatItem != null && chatItem.chat != null &&
                    (chatItem.chat.access != null && chatItem.chat.access.contains(ChatObject.ChatAccessEnum.ViewMessages))) {
                sharedMediaRow = rowCount++;
            }
            if (hasRubinoPage) {
                rubinoRow = rowCount++;
            }
            if (linkItems != null) {
                linkItemsStartRow = rowCount;
                linkItemsCount = linkItems.size();
                rowCount += linkItemsCount;
            }
            bottomEmptyRow = rowCount++;
        } else if (isBot) {
            emptyRow = rowCount++;
            if (bot != null && chatItem != null && chatItem.chat != null &&
                    chatItem.chat.access != null && chatItem.chat.access.contains(ChatObject.ChatAccessEnum.ViewInfo) &&
                    (bot.description != null) && (!bot.description.isEmpty())) {
                descriptionRow = rowCount++;
            }
            if (bot != null) {
                if ((bot.username != null) && (!bot.username.isEmpty())) {
                    linkRow = rowCount++;
                }
            }
            notificationsRow = rowCount++;
            if (chatItem != null && chatItem.chat != null &&
                    (chatItem.chat.access != null && chatItem.chat.access.contains(ChatObject.ChatAccessEnum.ViewMessages))) {
                sharedMediaRow = rowCount++;
            }
            if (hasRubinoPage) {
                rubinoRow = rowCount++;
            }
            if (linkItems != null) {
                linkItemsStartRow = rowCount;
                linkItemsCount = linkItems.size();
                rowCount += linkItemsCount;
            }
            bottomEmptyRow = rowCount++;
        } else if (isGroup) {
            // Example for a group with ViewMessages and AddMember access, no link items, three
            // loaded members and more to come: empty 0, notifications 1, sharedMedia 2, addMember
            // 3, bottomEmpty 4, membersSection 5, membersTopEmpty 6, members 7 to 9 (membersEndRow
            // 10), loading row 10, rowCount 11.
            emptyRow = rowCount++;
            notificationsRow = rowCount++;
            if (chatItem != null && chatItem.chat != null &&
                    (chatItem.chat.access != null && chatItem.chat.access.contains(ChatObject.ChatAccessEnum.ViewMessages))) {
                sharedMediaRow = rowCount++;
            }
            if (chatItem != null && chatItem.chat != null && chatItem.chat.access != null && chatItem.chat.access.contains(ChatObject.ChatAccessEnum.AddMember)) {
                addMemberRow = rowCount++;
            }
            if (linkItems != null) {
                linkItemsStartRow = rowCount;
                linkItemsCount = linkItems.size();
                rowCount += linkItemsCount;
            }
            bottomEmptyRow = rowCount++;
            membersSectionRow = rowCount++;
            membersTopEmptyRow = rowCount++;
            if (addingMember) {
                addingMemberRow = rowCount++;
            }
            // Members occupy [membersStartRow, membersEndRow); the member at position p is
            // memberGuids.get(p - membersStartRow).
            membersStartRow = rowCount;
            rowCount += memberGuids.size();
            membersEndRow = rowCount;
            if (hasMoreMembers) {
                membersLoadingRow = rowCount++;
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.objectInfoChanged) {
            String changedGuid = (String) args[0];
            if (args.length > 1 && GuidUtils.isEqual(guid, changedGuid)) {
                // pendingChanges is replaced only when the notification carries a change set for
                // this chat. The next onObjectInfoLoaded reads the set and clears it.
                pendingChanges = (Set) args[1];
            }
            // While paused, the reload is only marked and onResume performs it. Otherwise
            // refreshProfile runs at once, and its result is applied with the pendingChanges
            // stored above.
            if (GuidUtils.isEqual(guid, changedGuid)) {
                if (isPaused) {
                    needReload = true;
                } else {
                    refreshProfile();
                }
            }
        } else if (id == NotificationCenter.chatDeleted || id == NotificationCenter.chatLeft) {
            // A deleted or left chat ends the fragment. finishFragment is used when it is the top
            // fragment; otherwise it is removed from the stack without a transition.
            if (!args[0].equals(guid)) {
                return;
            }
            if (ApplicationLoader.activityManager != null && this == ApplicationLoader.activityManager.getLastFragment()) {
                finishFragment();
            } else {
                removeSelfFromStack();
            }
        } else if (id == NotificationCenter.memberRemoved) {
            String changedGuid = (String) args[0];
            if (GuidUtils.isEqual(guid, changedGuid)) {
                String memberGuid = (String) args[1];
                // membersMap exists only for groups and channels, so this notification does
                // nothing for other profile types.
                if (membersMap != null) {
                    memberGuids.remove(memberGuid);
                    membersMap.remove(memberGuid);
                    // A group's member count is decreased by one locally, and applyInfo reapplies
                    // the info so the status line shows the new count.
                    if (isGroup && objectInfo != null) {
                        objectInfo.group.count_members--;
                        applyInfo(objectInfo);
                        updateTitles();
                    }
                    rebuildRows();
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (id == NotificationCenter.memberUpdated) {
            String changedGuid = (String) args[0];
            GuidUtils.isEqual(guid, changedGuid);
        } else if (id == NotificationCenter.chatNeedsReload) {
            String changedGuid = (String) args[0];
            // Only marked. The profile is fetched again on the next onResume, even when the
            // fragment is currently visible.
            if (GuidUtils.isEqual(guid, changedGuid)) {
                needReload = true;
            }
        }
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();

        initSectionTypes();

        avatarPicker = new AvatarPicker(objectInfo.guid);
        // Upload start shows the progress ring. Stop or success hides it with a fade, and success
        // also shows the new image.
        avatarPicker.listener = new AvatarPicker.AvatarPickerListener() {
            @Override
            public void onAvatarSet(FileInlineObject avatarFileInline) {
                avatarImage.setImage(avatarFileInline, "50_50", null);
                showAvatarProgress(false, true);
            }

            @Override
            public void onUploadStopped() {
                showAvatarProgress(false, true);
            }

            @Override
            public void onUploadStarted() {
                showAvatarProgress(true, true);
            }

            @Override
            public void onAvatarObjectReceived(AvatarObject avatarObject) {
            }

            @Override
            public void onMessage(String message) {
            }
        };
        avatarPicker.parentFragment = this;

        if (isUser) {
            if (guid != null) {
                reloadOrLoad();
            }
        } else if (isChannel) {
            // Groups and channels create the member containers before loading, since the member
            // and notification code assume they are non-null for these types.
            memberGuids = new ArrayList<>();
            membersMap = new HashMap<>();
            if (guid != null) {
                reloadOrLoad();
            }
        } else if (isService) {
            if (guid != null) {
                reloadOrLoad();
            }
        } else if (isGroup) {
            memberGuids = new ArrayList<>();
            membersMap = new HashMap<>();
            if (guid != null) {
                reloadOrLoad();
                // hasMoreMembers is set before checkMembersAccess, which loads the first page when
                // ViewMembers access is present. Without that access it turns the flag off again.
                hasMoreMembers = true;
                checkMembersAccess();
            }
        } else if (isBot) {
            if (guid != null) {
                reloadOrLoad();
            }
        } else {
            return false;
        }

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.objectInfoChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatDeleted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.memberRemoved);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.memberUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatLeft);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatNeedsReload);
        // Rows are computed before createView, so the adapter has a count the first time it is
        // attached.
        rebuildRows();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        // Removes the same six observers registered in onFragmentCreate, so no notification
        // reaches the destroyed fragment.
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.objectInfoChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatDeleted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.memberRemoved);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.memberUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatLeft);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatNeedsReload);
    }

    @Keep
    public void setAnimationProgress(float progress) {
        listView.setAlpha(progress);
        listView.setTranslationX(AndroidUtilities.dp(48) - AndroidUtilities.dp(48) * progress);

        int color1 = ThemeColors.getColor("actionBarDefault");
        int color2 = 0xFFF5F5F5;
        int r = Color.red(color1);
        int g = Color.green(color1);
        int b = Color.blue(color1);
        // Example for one channel: going from 0x20 to 0xF5 at progress 0.5 gives 32 + (int)(213 *
        // 0.5) = 32 + 106 = 138, which is 0x8A.
        int color = Color.rgb(r + (int) ((Color.red(color2) - r) * progress), g + (int) ((Color.green(color2) - g) * progress), b + (int) ((Color.blue(color2) - b) * progress));
        topView.setBackgroundColor(color);

        color1 = ThemeColors.getColor("actionBarDefaultIcon");
        color2 = 0xFF212121;
        r = Color.red(color1);
        g = Color.green(color1);
        b = Color.blue(color1);
        color = Color.rgb(r + (int) ((Color.red(color2) - r) * progress), g + (int) ((Color.green(color2) - g) * progress), b + (int) ((Color.blue(color2) - b) * progress));
        actionBar.setItemsColor(color, false);

        color1 = ThemeColors.getColor("profile_title");
        // Here color2 is the start value and color1 the end value, so the title blends from the
        // action bar title colour to the profile title colour, alpha included.
        color2 = ThemeColors.getColor("actionBarDefaultTitle");
        r = Color.red(color2);
        g = Color.green(color2);
        b = Color.blue(color2);
        int a = Color.alpha(color2);
        int r2 = Color.red(color1);
        int g2 = Color.green(color1);
        int b2 = Color.blue(color1);
        int a2 = Color.alpha(color1);
        color = Color.argb(a + (int) ((a2 - a) * progress), r + (int) ((r2 - r) * progress), g + (int) ((g2 - g) * progress), b + (int) ((b2 - b) * progress));
        for (int i = 0; i < 2; i++) {
            if (nameTextView[i] != null) {
                nameTextView[i].setTextColor(color);
            }
        }

        color1 = ThemeColors.getColor("actionBarDefaultSubtitle");
        color2 = 0xFF212121;
        r = Color.red(color1);
        g = Color.green(color1);
        b = Color.blue(color1);
        a = Color.alpha(color1);
        r2 = Color.red(color2);
        g2 = Color.green(color2);
        b2 = Color.blue(color2);
        a2 = Color.alpha(color2);
        color = Color.argb(a + (int) ((a2 - a) * progress), r + (int) ((r2 - r) * progress), g + (int) ((g2 - g) * progress), b + (int) ((b2 - b) * progress));
        for (int i = 0; i < 2; i++) {
            if (onlineTextView[i] != null) {
                onlineTextView[i].setTextColor(color);
            }
        }
        extraHeight = (int) (initialExtraHeight * progress);
        updateLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload deferred while paused runs now and the flag is cleared. observeFirstDraw then
        // repositions the header once the list has laid out.
        if (needReload) {
            refreshProfile();
            needReload = false;
        }
        observeFirstDraw();
    }

    /**
     * Adds the placeholder row once. A second call while it is already shown does nothing.
     */
    void showAddingMember() {
        if (addingMember) {
            return;
        }
        addingMember = true;
        rebuildRows();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the shown user from contacts and closes the chat on success. Errors are ignored and
     * the screen stays as it is.
     */
    void deleteContact() {
        if (isUser && user != null) {
            compositeDisposable.add(ChatMembersManager.getInstance().deleteContact(new DeleteContactInput(user.user_guid))
                    .subscribeWith(new DisposableObserver<MessangerOutput<DeleteContactOutput>>() {
                        @Override
                        public void onNext(MessangerOutput<DeleteContactOutput> output) {
                            new ChatActions().closeChat();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }));
        }
    }

    /**
     * Fetches the profile again and passes it to onObjectInfoLoaded on the main thread. Any
     * earlier fetch is disposed first. The new objectInfo is assigned in doOnNext on the
     * computation scheduler. Unlike refreshObjectInfo, a missing chat is not replaced by the
     * previous one.
     */
    void refreshProfile() {
        if (objectInfo == null) {
            return;
        }
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        final Boolean[] loaded = {false};
        loadDisposable = MessengerManager.getInstance().getObjectInfo(objectInfo.guid, objectInfo.type, null, null, null, null, null, null)
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<ObjectInfo>() {
                    @Override
                    public void accept(ObjectInfo info) throws Exception {
                        objectInfo = info;
                        loaded[0] = true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ObjectInfo>() {
                    @Override
                    public void onNext(ObjectInfo info) {
                        if (loaded[0]) {
                            onObjectInfoLoaded(info);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
        compositeDisposable.add(loadDisposable);
    }

    /**
     * Fetches fresh data only when the cached info is at least 60 * 1000 ms, that is 60 seconds,
     * old. For example, info updated 30 seconds ago skips the fetch and only runs the username
     * check and the link-item request.
     */
    void reloadOrLoad() {
        if (objectInfo != null && System.currentTimeMillis() - objectInfo.lastUpdateTime >= 60 * 1000L) {
            if (loadDisposable != null) {
                loadDisposable.dispose();
            }
            final Boolean[] loaded = {false};
            loadDisposable = MessengerManager.getInstance().fetchObjectInfo(objectInfo.guid, objectInfo.type)
                    .observeOn(Schedulers.computation())
                    .doOnNext(new Consumer<ObjectInfo>() {
                        @Override
                        public void accept(ObjectInfo info) throws Exception {
                            // This runs on the background scheduler before the hop to the main
                            // thread. loaded records that a value came through; the
                            // one-element array gives the anonymous classes a flag they can all
                            // write.
                            objectInfo = info;
                            loaded[0] = true;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<ObjectInfo>() {
                        @Override
                        public void onNext(ObjectInfo info) {
                            if (loaded[0]) {
                                onObjectInfoLoaded(info);
                                // The fragment unregisters before posting objectInfoChanged, so
                                // its own broadcast, which carries no change set, does not start
                                // another refreshProfile here. It registers again right after, and
                                // other observers still receive the update.
                                NotificationCenter.getInstance().removeObserver(ProfileActivity.this, NotificationCenter.objectInfoChanged);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.objectInfoChanged, new Object[]{info.guid});
                                NotificationCenter.getInstance().addObserver(ProfileActivity.this, NotificationCenter.objectInfoChanged);
                            }
                            // The username check and the link-item request run after every fresh
                            // fetch. Their own one-shot flags stop repeats.
                            if (info.type == ChatObject.ChatType.User || info.type == ChatObject.ChatType.Channel) {
                                checkInstaProfile();
                            }
                            loadProfileLinkItems();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
            compositeDisposable.add(loadDisposable);
            return;
        }
        // The cached path checks the username only for users and channels that have no page yet.
        if (objectInfo != null &&
                (objectInfo.type == ChatObject.ChatType.User ||
                        objectInfo.type == ChatObject.ChatType.Channel) && !hasRubinoPage) {
            checkInstaProfile();
        }
        loadProfileLinkItems();
    }

    @Override
    public void onChatSelected(ShareSheet shareSheet, String audience, ChatObject.ChatType chatType, CharSequence caption, boolean isMini) {
        ContactMessageObject messageObject = new ContactMessageObject();
        messageObject.phone_number = "+" + user.phone;
        messageObject.first_name = user.first_name;
        messageObject.last_name = user.last_name;
        messageObject.contactAbsObject = user.getAbsObject();
        messageObject.user_guid = user.user_guid;
        MessengerManager.getInstance().sendMessage(audience, chatType, null, null, null, null, null, null, null, null, null, null, messageObject, 0L, false, false, false, null, null);
    }

    /**
     * Copies the parts of info into the fields and recomputes the type flags and guid. A null info
     * is ignored and the previous state is kept. The fields refer to the parts of info, so changes
     * made through them, such as the member count decrease, change objectInfo too.
     */
    void applyInfo(ObjectInfo info) {
        if (info == null) {
            return;
        }
        objectInfo = info;
        group = info.group;
        channel = info.channel;
        user = info.user;
        chatItem = info.chatItem;
        service = info.service;
        bot = info.bot;
        isGroup = info.type == ChatObject.ChatType.Group;
        isUser = info.type == ChatObject.ChatType.User;
        isChannel = info.type == ChatObject.ChatType.Channel;
        isService = info.type == ChatObject.ChatType.Service;
        isBot = info.type == ChatObject.ChatType.Bot;
        guid = info.guid;
    }

    /**
     * Shows or hides the avatar upload ring. Any running fade is cancelled first. Without
     * animation, alpha and visibility are set at once; createView uses that to start hidden.
     */
    void showAvatarProgress(final boolean show, boolean animated) {
        if (avatarProgressView == null) {
            return;
        }
        if (avatarProgressAnimation != null) {
            avatarProgressAnimation.cancel();
            avatarProgressAnimation = null;
        }
        if (animated) {
            avatarProgressAnimation = new AnimatorSet();
            if (show) {
                avatarProgressView.setVisibility(View.VISIBLE);
                avatarProgressAnimation.playTogether(ObjectAnimator.ofFloat(avatarProgressView, View.ALPHA, 1.0f));
            } else {
                avatarProgressAnimation.playTogether(ObjectAnimator.ofFloat(avatarProgressView, View.ALPHA, 0.0f));
            }
            avatarProgressAnimation.setDuration(180);
            avatarProgressAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // On cancel the platform also calls onAnimationEnd. Clearing the field here
                    // makes that call skip its block, so a cancelled hide does not make the view
                    // invisible after a newer show has started.
                    avatarProgressAnimation = null;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (avatarProgressAnimation != null && avatarProgressView != null) {
                        if (!show) {
                            // The view becomes invisible only after a hide fade has finished. A
                            // show fade makes it visible before starting.
                            avatarProgressView.setVisibility(View.INVISIBLE);
                        }
                        avatarProgressAnimation = null;
                    }
                }
            });
            avatarProgressAnimation.start();
        } else if (show) {
            avatarProgressView.setAlpha(1.0f);
            avatarProgressView.setVisibility(View.VISIBLE);
        } else {
            avatarProgressView.setAlpha(0.0f);
            avatarProgressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected ActionBar createActionBar(Context context) {
        // The action bar is not added to the fragment container here; createView adds it to its
        // own frame above the header view. It does not occupy the status bar, so height
        // calculations add no status bar height.
        ActionBar bar = new ActionBar(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }
        };
        bar.setItemsBackgroundColor(AvatarDrawable.getButtonColorForId(1), false);
        bar.setItemsColor(ThemeColors.getColor("actionBarDefaultIcon"), false);
        bar.setItemsColor(ThemeColors.getColor("actionBarActionModeDefaultIcon"), true);
        bar.setBackButtonImage(R.drawable.arrow_back_grey);
        bar.setCastShadows(false);
        bar.setAddToContainer(false);
        bar.setOccupyStatusBar(false);
        return bar;
    }

    @Override
    public View createView(Context context) {
        ThemeColors.createCommonResources(context);
        ThemeColors.createDialogResources(context);
        hasOwnBackground = true;

        // Starts fully expanded: dp(88) matches the list's top padding, so diff in updateLayout
        // begins at 1.
        extraHeight = AndroidUtilities.dp(88);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.OnMenuItemClickListener() {
            @Override
            public void onItemClick(final int id) {
                // Id -1 is the back button. The other ids are the ones added in
                // buildActionBarMenu.
                if (id == -1) {
                    finishFragment();
                } else if (id == 2) {
                    confirmBlockUser();
                } else if (id == 18) {
                    // A Stopped or NotExist bot leads to startBot; an Active one calls stopBot.
                    if (objectInfo.chatItem.chat.status == ChatObject.ChatStatusEnum.Stopped || objectInfo.chatItem.chat.status == ChatObject.ChatStatusEnum.NotExist) {
                        ChatNavigator.getInstance().startBot(guid, null, null);
                    } else {
                        MessengerManager.getInstance().stopBot(guid, new BaseObserver<MessangerOutput<StopBotOutput>>() {
                            @Override
                            public void onNext(MessangerOutput<StopBotOutput> stopBotOutputMessangerOutput) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                } else if (id == 14) {
                    // Builds an addshortcut link that wraps an openchat link for this profile. The
                    // icon is the downloaded avatar file when it exists on disk, and otherwise a
                    // placeholder for the type. A type without a placeholder, such as a service,
                    // returns without creating the shortcut.
                    if (objectInfo != null) {
                        ChatItem info = chatItem;
                        if (info != null && info.chat != null) {
                            Link link = new Link();
                            link.type = Link.LinkTypeEnum.addshortcut;
                            link.addshortcut_data = new AddShortcutDataInLink();
                            link.addshortcut_data.ask_create = false;
                            link.addshortcut_data.shortcut_id = guid;
                            link.addshortcut_data.label = chatItem.chat.getTitle();
                            FileInlineObject avatarFileInline = objectInfo.getAvatarFile();
                            if (avatarFileInline != null && avatarFileInline.getDownloadedFile().exists()) {
                                link.addshortcut_data.icon_url = avatarFileInline.getDownloadedFile().getPath();
                            } else if (isUser) {
                                link.addshortcut_data.icon_place_holder = R.drawable.book_user;
                            } else if (isGroup) {
                                link.addshortcut_data.icon_place_holder = R.drawable.book_group;
                            } else if (isChannel) {
                                link.addshortcut_data.icon_place_holder = R.drawable.book_channel;
                            } else if (isBot) {
                                link.addshortcut_data.icon_place_holder = R.drawable.book_bot;
                            } else {
                                return;
                            }
                            Link openChatLink = new Link();
                            openChatLink.type = Link.LinkTypeEnum.openchat;
                            openChatLink.open_chat_data = new OpenChatDataObject(guid, objectInfo.type);
                            link.addshortcut_data.link = openChatLink;
                            new ChatActions().handleLink(null, link);
                        }
                    }
                } else if (id == 3) {
                    if (isUser && user != null && user.phone != null) {
                        ShareSheet shareSheet = new ShareSheet(null, true, true);
                        shareSheet.setShareSheetListener(ProfileActivity.this);
                        presentFragment(shareSheet);
                    }
                } else if (id == 4 || id == 1) {
                    if (user != null && !isOwnProfile()) {
                        presentFragment(new ContactEditFragment(user, false));
                    }
                } else if (id == 5) {
                    if (user == null || getParentActivity() == null) {
                        return;
                    }
                    // Confirmation before deleteContact. Cancel does nothing.
                    AlertDialogBuilderHost.Builder builder = new AlertDialogBuilderHost.Builder(getParentActivity());
                    builder.setMessage("\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u06cc\u0646 \u06a9\u0627\u0631\u0628\u0631 \u0631\u0627 \u0627\u0632 \u0645\u062e\u0627\u0637\u0628\u06cc\u0646 \u062d\u0630\u0641 \u06a9\u0646\u06cc\u062f\u061f");
                    builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                    builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialogInterface, i) -> deleteContact());
                    builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
                    showDialog(builder.create());
                } else if (id == 17) {
                    if (objectInfo != null) {
                        ReportHelper.showReportDialog(objectInfo, parentActivity);
                    }
                } else if (id == 7) {
                    onBottomActionClicked();
                } else if (id == 12 || id == 8) {
                    if (isChannel || isGroup) {
                        if (chatItem != null) {
                            ChatSettingsFragment chatSettingsFragment = new ChatSettingsFragment(objectInfo);
                            presentFragment(chatSettingsFragment);
                        }
                    }
                } else if (id == 10) {
                    // Shares the public username with @ put before it, for a channel or a bot.
                    if (isChannel) {
                        if (channel != null && channel.username != null) {
                            new ChatActions().shareText(ApplicationLoader.activityManager, "@" + channel.username);
                        }
                    }
                    if (isBot) {
                        if (bot != null && bot.username != null) {
                            new ChatActions().shareText(ApplicationLoader.activityManager, "@" + bot.username);
                        }
                    }
                } else if (id == 15) {
                    dialPhone();
                } else if (id == 16) {
                    // Member search passes the members already loaded and the paging cursor, so
                    // MembersFragment can continue from where this screen stopped.
                    presentFragment(new MembersFragment(chatItem.chat, 2, 0, true, membersMap.values(), membersStartId, hasMoreMembers));
                }
            }
        });

        buildActionBarMenu();

        listAdapter = new ProfileAdapter(context);
        avatarDrawable = new AvatarDrawable();
        avatarDrawable.setProfile(true);

        fragmentView = new FrameLayout(context) {
            // Each layout pass updates extraHeight from the new row positions, keeping the header
            // in step with the list.
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                updateHeaderOffset();
            }

            @Override
            public boolean hasOverlappingRendering() {
                // Returning false lets the view draw directly while its alpha is being animated,
                // without an offscreen layer.
                return false;
            }
        };
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        listView = new RecyclerListView(context) {
            @Override
            public boolean hasOverlappingRendering() {
                return false;
            }
        };
        listView.setTag(6);
        listView.setBackgroundColor(ThemeColors.getColor("windowBackgroundWhite"));
        listView.setVerticalScrollBarEnabled(false);
        // No item animator, so notifyDataSetChanged after each rebuild redraws at once without
        // change animations.
        listView.setItemAnimator(null);
        listView.setLayoutAnimation(null);
        // With clipToPadding off, rows stay visible inside the 88dp top padding, under the header
        // area, as they scroll up.
        listView.setClipToPadding(false);
        layoutManager = new LinearLayoutManagerEx(context) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        frameLayout.addView(listView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
        listView.setAdapter(listAdapter);
        // Dispatches a tap by comparing the position with the row fields from the last
        // rebuildRows. Absent rows are -1 and match no position. Member rows are recognised by
        // their UserCell view instead of by position.
        listView.setOnItemClickListener((view, position) -> {
            if (getParentActivity() == null) {
                return;
            }
            if (position == rubinoRow) {
                if (instaProfile != null) {
                    // ChildLockCheck can refuse and show its own alert, in which case the profile
                    // page is not opened.
                    if (!ChildLockCheck.canOpenRubinoWithAlert()) {
                        return;
                    }
                    presentFragment(new InstaProfileFragment(instaProfile));
                }
            } else if (position >= linkItemsStartRow && position < linkItemsCount + linkItemsStartRow) {
                int index = position - linkItemsStartRow;
                if (linkItems != null && linkItems.size() > index) {
                    ProfileLinkItemObject profileLinkItem = linkItems.get(index);
                    new ChatActions().openLink(profileLinkItem.link);
                }
            } else if (position == sharedMediaRow) {
                // Without storage permission the request is shown and the tap ends. The user has
                // to tap the row again after granting it.
                if (ApplicationLoader.activityManager != null && !ApplicationLoader.activityManager.hasStoragePermission()) {
                    ApplicationLoader.activityManager.requestStoragePermission();
                    return;
                }
                // The tab flags end as [1, 1, 1, 0, 1]: indices 0 to 2 are set to 1, indices 3 and
                // 4 to 0, and then index 4 back to 1.
                int[] mediaTabs = new int[5];
                for (int a = 0; a < 3; a++) {
                    mediaTabs[a] = 1;
                }
                for (int a = 3; a < 5; a++) {
                    mediaTabs[a] = 0;
                }
                mediaTabs[4] = 1;
                presentFragment(new SharedMediaFragment(mediaTabs, objectInfo));
            } else if (position == commonGroupsRow) {
                if (isUser && !isOwnProfile()) {
                    presentFragment(new CommonGroupsFragment(objectInfo.guid));
                }
            } else if (position == notificationsRow) {
                if (chatItem == null) {
                    return;
                }
                // Needs a chat. The dialog reports the choice to a NotificationToggleHandler built
                // for this fragment.
                showNotificationSettings(this, new NotificationToggleHandler(this));
            } else if (position == addMemberRow) {
                openAddMembers();
            } else if (position == descriptionRow) {
                AlertDialogBuilderHost.Builder builder = new AlertDialogBuilderHost.Builder(getParentActivity());
                builder.setItems(new CharSequence[]{LocaleController.getString(R.string.Copy)}, (dialog, which) -> {
                    if (which == 0) {
                        try {
                            // The channel description is copied if present, then the bot
                            // description, then the service description if present.
                            if (channel != null && channel.description != null && !channel.description.isEmpty()) {
                                new ChatActions().copyToClipboard(channel.description);
                            }
                            if (bot != null && bot.description != null && !bot.description.isEmpty()) {
                                new ChatActions().copyToClipboard(bot.description);
                            }
                            if (service != null && service.description != null && !service.description.isEmpty()) {
                                new ChatActions().copyToClipboard(service.description);
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
                showDialog(builder.create());
            } else if (position == linkRow) {
                // The dialog opens only when the channel, or failing that the bot, has a non-empty
                // share url.
                if (channel == null || channel.share_url == null || channel.share_url.isEmpty()) {
                    if (bot == null) {
                        return;
                    }
                    if (bot.share_url == null || bot.share_url.isEmpty()) {
                        return;
                    }
                }
                AlertDialogBuilderHost.Builder builder = new AlertDialogBuilderHost.Builder(getParentActivity());
                builder.setItems(new CharSequence[]{
                        LocaleController.getString(R.string.Copy),
                        LocaleController.getString(R.string.Share)}, (dialog, which) -> {
                    // Copy uses @username when it is non-empty and the share url otherwise. The
                    // channel is preferred over the bot.
                    if (which == 0) {
                        try {
                            if (channel != null) {
                                String linkToCopy = channel.username != null && !channel.username.isEmpty() ? "@" + channel.username
                                        : channel.share_url;
                                new ChatActions().copyToClipboard(linkToCopy);
                            } else if (bot != null) {
                                String linkToCopy = bot.username != null && !bot.username.isEmpty() ? "@" + bot.username
                                        : bot.share_url;
                                new ChatActions().copyToClipboard(linkToCopy);
                            }
                        } catch (Exception ex) {
                        }
                    }
                    try {
                        if (which == 1 && ApplicationLoader.activityManager != null) {
                            // Share composes the channel title, then a description that is not
                            // blank, then the share url, each text part ending in a newline. Title
                            // A and description B give A, B and the url on three lines. Any
                            // exception is swallowed.
                            String textToSend = "";
                            if (channel.channel_title != null && !channel.channel_title.isEmpty()) {
                                textToSend += channel.channel_title;
                                textToSend += "\n";
                            }
                            if (channel.description != null && !channel.description.isEmpty()
                                    && !channel.description.trim().isEmpty()) {
                                textToSend += channel.description;
                                textToSend += "\n";
                            }
                            textToSend += channel.share_url;
                            new ChatActions().shareText(ApplicationLoader.activityManager, textToSend);
                        }
                    } catch (Exception ex) {
                    }
                });
                showDialog(builder.create());
            } else if (position == aboutRow || position == aboutNoUsernameRow) {
                // The copy dialog appears only for a bio that is not blank, matching the condition
                // rebuildRows uses to create the row.
                if (user != null && user.bio != null && !user.bio.isEmpty() && !user.bio.trim().isEmpty()) {
                    AlertDialogBuilderHost.Builder builder = new AlertDialogBuilderHost.Builder(getParentActivity());
                    builder.setItems(new CharSequence[]{LocaleController.getString(R.string.Copy)}, (dialog, which) -> {
                        if (which == 0) {
                            if (user != null && user.bio != null) {
                                new ChatActions().copyToClipboard(user.bio);
                            }
                        }
                    });
                    showDialog(builder.create());
                }
            } else if (position == usernameRow) {
                AlertDialogBuilderHost.Builder builder = new AlertDialogBuilderHost.Builder(getParentActivity());
                builder.setItems(new CharSequence[]{LocaleController.getString(R.string.Copy)}, (dialog, which) -> {
                    if (which == 0) {
                        if (user != null && user.username != null) {
                            new ChatActions().copyToClipboard("@" + user.username);
                        }
                    }
                });
                showDialog(builder.create());
            } else if (position == phoneRow) {
                AlertDialogBuilderHost.Builder builder = new AlertDialogBuilderHost.Builder(getParentActivity());
                // Copy uses the same normalization and + rule as dialPhone, so the copied and
                // dialed numbers agree.
                builder.setItems(new CharSequence[]{LocaleController.getString(R.string.Copy), LocaleController.getString(R.string.call)}, (dialog, which) -> {
                    if (which == 0) {
                        String normalizedText = PhoneUtils.normalizePhone(user.phone);
                        if (normalizedText.startsWith("98")) {
                            normalizedText = "+" + normalizedText;
                        }
                        new ChatActions().copyToClipboard(normalizedText);
                    }
                    if (which == 1) {
                        dialPhone();
                    }
                });
                showDialog(builder.create());
            } else if (position == leaveChannelRow) {
                onBottomActionClicked();
            } else if (view instanceof UserCell) {
                try {
                    // The member is read from the R.id.viewTag2 tag of the tapped cell and its
                    // chat is opened. Any exception, including a missing tag, is swallowed.
                    UserObject2 member = (UserObject2) view.getTag(R.id.viewTag2);
                    MessengerManager.getInstance().openChat(member.user_guid, ChatObject.ChatType.User, null, null, null, null, null, member.getAbsObject(), false);
                } catch (Exception e) {
                }
            } else if (position == subscribersRow) {
                presentFragment(new MembersFragment(chatItem.chat, 2, 0, false));
            }
        });
        // Long press copies the share url or the username directly, without a dialog. It returns
        // true only when something was copied; other rows return false and are not consumed.
        listView.setOnItemLongClickListener((view, position) -> {
            if (position == linkRow) {
                if (channel != null && channel.share_url != null) {
                    new ChatActions().copyToClipboard(channel.share_url);
                    return true;
                }
                if (bot != null && bot.share_url != null) {
                    new ChatActions().copyToClipboard(bot.share_url);
                    return true;
                }
            } else if (position == usernameRow) {
                if (user != null && user.username != null) {
                    new ChatActions().copyToClipboard("@" + user.username);
                    return true;
                }
            }
            return false;
        });

        if (bottomPanelHeight != 0) {
            // The panel draws the shadow drawable along its top edge and fills the rest with
            // panelPaint. setWillNotDraw(false) is needed for a FrameLayout's onDraw to run.
            FrameLayout bottomLayout = new FrameLayout(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    int h = ThemeColors.shadowDrawable.getIntrinsicHeight();
                    ThemeColors.shadowDrawable.setBounds(0, 0, getMeasuredWidth(), h);
                    ThemeColors.shadowDrawable.draw(canvas);
                    canvas.drawRect(0, h, getMeasuredWidth(), getMeasuredHeight(), ThemeColors.panelPaint);
                }
            };
            bottomLayout.setWillNotDraw(false);
            frameLayout.addView(bottomLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 51, Gravity.BOTTOM | Gravity.LEFT));
            // The empty click listener consumes taps on the panel so they do not reach the list
            // below it.
            bottomLayout.setOnClickListener(view -> {
            });

            TextView textView = new TextView(context);
            textView.setTextColor(ThemeColors.getColor("windowBackgroundWhiteRedText"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            bottomLayout.addView(textView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0.0f, 1.0f, 0.0f, 0.0f));
            // The bottom padding and glow offset of 48dp keep the last rows and the overscroll
            // glow above the panel.
            listView.setPadding(0, AndroidUtilities.dp(88), 0, AndroidUtilities.dp(48));
            listView.setBottomGlowOffset(AndroidUtilities.dp(48));
        } else {
            listView.setPadding(0, AndroidUtilities.dp(88), 0, 0);
        }

        // Child order sets drawing order: header first, then the action bar over it, then avatar,
        // titles and write button on top.
        topView = new HeaderView(context);
        topView.setBackgroundColor(0xFFF5F5F5);
        frameLayout.addView(topView);

        frameLayout.addView(actionBar);

        // Pivot 0,0 makes the scale in updateLayout grow the avatar from its top-left corner. The
        // avatar sits at the top right with a 72dp right margin.
        avatarContainer = new FrameLayout(context);
        avatarContainer.setPivotX(0);
        avatarContainer.setPivotY(0);
        frameLayout.addView(avatarContainer, LayoutHelper.createFrame(42, 42.0f, Gravity.TOP | Gravity.RIGHT, 0.0f, 0.0f, 72.0f, 0.0f));

        avatarImage = new AvatarImageView(context);
        avatarImage.setRoundRadius(AndroidUtilities.dp(21));
        avatarContainer.addView(avatarImage, LayoutHelper.createFrame(42, 42.0f));

        // Requests the avatar of this profile through getAvatar and keeps the request in
        // avatarDisposable so later taps can see it is still running.
        avatarContainer.setOnClickListener(view -> {
            GetAvatarInput input = new GetAvatarInput();
            input.object_guid = objectInfo.guid;

            // a download is already running
            if (avatarDisposable != null && !avatarDisposable.isDisposed()) {
                return;
            }

            avatarDisposable = MessengerApi.getInstance().getAvatar(input)
                    .subscribeWith(new AvatarLoadObserver(this));
            compositeDisposable.add(avatarDisposable);
        });

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x55000000);
        // While a bitmap is shown, a translucent dark circle of 21dp radius is drawn under the
        // ring. Its alpha follows the image's current alpha times 85: full alpha gives 85, half
        // gives 42.
        avatarProgressView = new RadialProgressView(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                if (avatarImage != null && avatarImage.getImageReceiver().hasBitmapImage()) {
                    paint.setAlpha((int) (avatarImage.getImageReceiver().getCurrentAlpha() * 85.0f));
                    canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, AndroidUtilities.dp(21), paint);
                }
                super.onDraw(canvas);
            }
        };
        avatarProgressView.setSize(AndroidUtilities.dp(26));
        avatarProgressView.setProgressColor(0xffffffff);
        avatarContainer.addView(avatarProgressView, LayoutHelper.createFrame(42, 42.0f));
        showAvatarProgress(false, false);

        // Index 0 is created only for the profile animation. It starts transparent with an extra
        // 48dp left margin. Index 1 is always created and starts opaque.
        for (int i = 0; i < 2; i++) {
            if (!playProfileAnimation && i == 0) {
                continue;
            }
            nameTextView[i] = new TextView(context);

            if (i == 1) {
                nameTextView[i].setTextColor(ThemeColors.getColor("profile_title"));
            } else {
                nameTextView[i].setTextColor(ThemeColors.getColor("actionBarDefaultTitle"));
            }

            nameTextView[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            nameTextView[i].setGravity(Gravity.RIGHT);
            nameTextView[i].setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            nameTextView[i].setPivotX(0);
            nameTextView[i].setPivotY(0);
            nameTextView[i].setAlpha(i == 0 ? 0.0f : 1.0f);
            nameTextView[i].setSingleLine(true);
            nameTextView[i].setEllipsize(TextUtils.TruncateAt.END);
            nameTextView[i].setTextColor(0xFF212121);
            frameLayout.addView(nameTextView[i], LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT, i == 0 ? 48.0f : 0.0f, 0.0f, 122.0f, 0.0f));

            onlineTextView[i] = new SimpleTextView(context);
            onlineTextView[i].setTextColor(0xFF616161);
            onlineTextView[i].setTextSize(14);
            onlineTextView[i].setGravity(Gravity.RIGHT);
            onlineTextView[i].setAlpha(i == 0 ? 0.0f : 1.0f);
            onlineTextView[i].setPivotX(0);
            onlineTextView[i].setPivotY(0);
            onlineTextView[i].setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            // updateTitles skips every index whose name view is still null, so calling it before
            // the next pair exists leaves those slots alone.
            updateTitles();
            frameLayout.addView(onlineTextView[i], LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT, i == 0 ? 48.0f : 0.0f, 0.0f, 122.0f, 0.0f));
        }

        writeButton = new ImageView(context);
        Drawable drawable = ThemeColors.createCircleSelectorDrawable(AndroidUtilities.dp(56), ThemeColors.getColor("profile_actionBackground"), ThemeColors.getColor("profile_actionPressedBackground"));
        // Before Lollipop a shadow image is combined with the circle and the button is 60dp. From
        // Lollipop on, the button is 56dp with an oval outline and a state animator for its
        // shadow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable shadowDrawable = context.getResources().getDrawable(R.drawable.floating_shadow_profile).mutate();
            shadowDrawable.setColorFilter(new PorterDuffColorFilter(0xff000000, PorterDuff.Mode.MULTIPLY));
            CombinedDrawable combinedDrawable = new CombinedDrawable(shadowDrawable, drawable, 0, 0);
            combinedDrawable.setIconSize(AndroidUtilities.dp(56), AndroidUtilities.dp(56));
            drawable = combinedDrawable;
        }
        writeButton.setBackgroundDrawable(drawable);
        writeButton.setScaleType(ImageView.ScaleType.CENTER);
        writeButton.setColorFilter(new PorterDuffColorFilter(0xff707070, PorterDuff.Mode.MULTIPLY));
        frameLayout.addView(writeButton, LayoutHelper.createFrame(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 56 : 60, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 56.0f : 60.0f, Gravity.TOP | Gravity.LEFT, 16.0f, 0.0f, 0.0f, 0.0f));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListAnimator animator = new StateListAnimator();
            // Pressing raises translationZ from 2dp to 4dp over 200 ms, and releasing lowers it
            // back.
            animator.addState(new int[]{android.R.attr.state_pressed}, ObjectAnimator.ofFloat(writeButton, "translationZ", AndroidUtilities.dp(2), AndroidUtilities.dp(4)).setDuration(200));
            animator.addState(new int[]{}, ObjectAnimator.ofFloat(writeButton, "translationZ", AndroidUtilities.dp(4), AndroidUtilities.dp(2)).setDuration(200));
            writeButton.setStateListAnimator(animator);
            writeButton.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, AndroidUtilities.dp(56), AndroidUtilities.dp(56));
                }
            });
        }

        // Initial icon only. onObjectInfoLoaded sets it again after each load, since access can
        // change.
        if (canChangeInfo()) {
            writeButton.setImageResource(R.drawable.floating_camera);
            writeButton.setPadding(0, 0, 0, 0);
        } else {
            writeButton.setImageResource(R.drawable.floating_message);
            writeButton.setPadding(0, AndroidUtilities.dp(3), 0, 0);
        }
        // With change rights the button offers camera or gallery through avatarPicker; otherwise
        // it opens the chat. The check runs at tap time, so it uses the latest info.
        writeButton.setOnClickListener(view -> {
            if (getParentActivity() == null) {
                return;
            }
            if (canChangeInfo()) {
                AlertDialogBuilderHost.Builder builder = new AlertDialogBuilderHost.Builder(getParentActivity());
                builder.setItems(new CharSequence[]{
                        LocaleController.getString("FromCamera", R.string.FromCamera),
                        LocaleController.getString("FromGalley", R.string.FromGalley)}, (dialog, which) -> {
                    if (which == 0) {
                        avatarPicker.openCamera();
                    } else if (which == 1) {
                        avatarPicker.openGallery();
                    }
                });
                showDialog(builder.create());
            } else if (objectInfo != null) {
                new ChatActions().openChat(objectInfo);
            }
        });

        // Places the header pieces before the first layout so they do not start at their default
        // positions.
        updateLayout();

        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Each scroll step updates extraHeight from the list. When the last visible row
                // comes within 8 positions of the loading row, for example past 32 with the
                // loading row at 40, more members are requested.
                updateHeaderOffset();
                if (rowObjects != null && membersLoadingRow != -1) {
                    if (layoutManager.findLastVisibleItemPosition() > membersLoadingRow - 8) {
                        loadMoreMembers(false);
                    }
                }
            }
        });

        return fragmentView;
    }

    /**
     * Applies newly loaded info and redraws as much of the screen as pendingChanges calls for. A
     * null set, or one containing chat or info, leads to a full refresh of menu, titles and rows.
     * Other sets update only the parts named. The set is cleared at the end.
     */
    void onObjectInfoLoaded(ObjectInfo info) {
        applyInfo(info);
        if (canChangeInfo()) {
            writeButton.setImageResource(R.drawable.floating_camera);
            writeButton.setPadding(0, 0, 0, 0);
        } else {
            writeButton.setImageResource(R.drawable.floating_message);
            writeButton.setPadding(0, AndroidUtilities.dp(3), 0, 0);
        }
        if (pendingChanges != null && !pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.chat)
                && !pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.info)) {
            // Member count or name changes refresh the titles. Channels also rebuild their rows,
            // since the subscribers row shows the count.
            if (pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.memberCount)
                    || pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.name)) {
                updateTitles();
                if (isChannel) {
                    rebuildRows();
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Bio, username and mute changes alter which rows exist or what the notifications row
            // shows, so the rows are rebuilt.
            if (pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.bio)
                    || pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.username)
                    || pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.isMuteChange)) {
                rebuildRows();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
            // A block state change only needs the menu, whose block label depends on is_blocked.
            if (pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.isBlockedChange)) {
                buildActionBarMenu();
            }
        } else {
            buildActionBarMenu();
            updateTitles();
            rebuildRows();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
        // The set applies to one load only, so a later reload without a notification does a full
        // refresh.
        pendingChanges = null;
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results are handed to avatarPicker, which opened those screens.
        avatarPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes sizes, so the header is repositioned before the next frame.
        observeFirstDraw();
    }

    @Override
    protected AnimatorSet onCustomTransitionAnimation(boolean isOpen, final Runnable callback) {
        // Returning null keeps the default fragment transition.
        return null;
    }

    /**
     * Shows a two-option dialog built from parent's activity. Each option row stores its index as
     * a tag, and a tap reports tag != 0: the first row reports false and the second true. The
     * listener may be null, and the dialog is dismissed either way.
     */
    public void showNotificationSettings(final BaseFragment parent, final NotificationToggleListener toggleListener) {
        String[] options = {LocaleController.getString(R.string.NotificationsTurnOn).toString(),
                LocaleController.getString(R.string.NotificationsTurnOff).toString()};
        final int[] optionsIcons = {R.drawable.notifications_s_on, R.drawable.notifications_s_off};

        LinearLayout linearLayout = new LinearLayout(parent.getParentActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < options.length; i++) {
            TextView textView = new TextView(parent.getParentActivity());
            textView.setTextColor(ThemeColors.getColor("dialogTextBlack"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setLines(1);
            textView.setMaxLines(1);
            Drawable icon = parent.getParentActivity().getResources().getDrawable(optionsIcons[i]);
            icon.setColorFilter(new PorterDuffColorFilter(ThemeColors.getColor("dialogIcon"), PorterDuff.Mode.MULTIPLY));
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            textView.setTag(i);
            textView.setBackgroundDrawable(ThemeColors.getSelectorDrawable(false));
            textView.setPadding(AndroidUtilities.dp(24), 0, AndroidUtilities.dp(24), 0);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setCompoundDrawablePadding(AndroidUtilities.dp(26));
            textView.setText(options[i]);
            linearLayout.addView(textView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 48, Gravity.TOP | Gravity.LEFT));
            textView.setOnClickListener(view -> {
                boolean enable = (Integer) view.getTag() != 0;
                if (toggleListener != null) {
                    toggleListener.onToggled(enable);
                }
                parent.dismissCurrentDialog();
            });
        }

        AlertDialogBuilderHost.Builder builder = new AlertDialogBuilderHost.Builder(parent.getParentActivity());
        builder.setTitle(LocaleController.getString(R.string.Notifications));
        builder.setView(linearLayout);
        parent.showDialog(builder.create());
    }

    /**
     * Adds one user to the group with a placeholder row shown during the request. Both success and
     * error remove the placeholder and rebuild the rows.
     */
    void addMembers(String memberGuid) {
        showAddingMember();
        AddGroupUsersInput2 request = new AddGroupUsersInput2(guid, memberGuid);
        compositeDisposable.add(MessengerApi.getInstance()
                .addGroupUsers(request)
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<MessangerOutput<AddGroupUsersOutput>>() {
                    @Override
                    public void accept(MessangerOutput<AddGroupUsersOutput> output) throws Exception {
                        // The chat update, message update and group record are applied on the
                        // computation scheduler before the main thread is used.
                        if (output != null && output.data != null && output.data.chat_update != null) {
                            MessengerManager.getInstance().applyChatUpdate(output.data.chat_update);
                        }
                        if (output != null && output.data != null && output.data.message_update != null) {
                            MessengerManager.getInstance().applyMessageUpdate(output.data.message_update, false);
                        }
                        if (output != null && output.data != null && output.data.group != null) {
                            DatabaseHelper.getInstance().saveGroup(output.data.group);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<AddGroupUsersOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<AddGroupUsersOutput> output) {
                        // Posting a memberCount change also reaches this fragment.
                        // onObjectInfoLoaded then updates only the titles, so the status line
                        // shows the new count.
                        Set<NotificationCenter.ObjectInfoChangeEnum> changes = new HashSet<>();
                        changes.add(NotificationCenter.ObjectInfoChangeEnum.memberCount);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.objectInfoChanged, new Object[]{guid, changes});
                        for (UserObject2 added : output.data.added_in_chat_users) {
                            // A user already listed is removed first and then put at index 0, so
                            // each added user appears once, at the top.
                            if (membersMap.get(added.user_guid) != null) {
                                memberGuids.remove(added.user_guid);
                            }
                            memberGuids.add(0, added.user_guid);
                            membersMap.put(added.user_guid, added);
                        }
                        hideAddingMember();
                        rebuildRows();
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideAddingMember();
                        rebuildRows();
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
        // Only an animated forward open marks the animation. While it runs, scroll-driven header
        // changes are skipped.
        if (!backward && playProfileAnimation && allowProfileAnimation) {
            openAnimationInProgress = true;
        }
    }

    @Override
    protected void onDialogDismiss(Dialog dialog) {
        if (listView != null) {
            // Rows are redrawn after any dialog closes, so a value changed through a dialog shows
            // at once.
            listView.invalidateViews();
        }
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
    }

    void loadMoreMembers(boolean forceLoad) {
    }

    /**
     * Callback that showNotificationSettings uses to report which option was tapped.
     */
    public interface NotificationToggleListener {
        void onToggled(boolean enabled);
    }

    /**
     * Maps the row fields of the enclosing fragment to cells: getItemViewType picks a cell type by
     * position, onBindViewHolder fills it from the current data, and isEnabled decides which rows
     * respond to taps.
     */
    class ProfileAdapter extends RecyclerListView.SelectionAdapter {

        Context context;

        public ProfileAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case TYPE_EMPTY:
                    view = new EmptyCell(context);
                    break;
                case TYPE_TEXT:
                    view = new TextDetailCell(context);
                    // Text detail cells get 72dp of right padding, the width taken by the icon
                    // column.
                    view.setPadding(0, 0, AndroidUtilities.dp(72), 0);
                    break;
                case TYPE_PROFILE_INFO:
                    view = new ProfileDetailCell(context);
                    break;
                case TYPE_TEXT2:
                    view = new TextValueCell(context);
                    break;
                case TYPE_USER:
                    view = new UserCell(context, 61, 0, true);
                    break;
                case TYPE_SHADOW: {
                    view = new ShadowCell(context);
                    // Shadow and header cells share a grey background with the divider image drawn
                    // over it at full size.
                    Drawable drawable = ThemeColors.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow");
                    CombinedDrawable combinedDrawable = new CombinedDrawable(new ColorDrawable(ThemeColors.getColor("windowBackgroundGray")), drawable);
                    combinedDrawable.setFullsize(true);
                    view.setBackgroundDrawable(combinedDrawable);
                    break;
                }
                case TYPE_HEADER: {
                    HeaderCell headerCell = new HeaderCell(context);
                    view = headerCell;
                    Drawable drawable = ThemeColors.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow");
                    CombinedDrawable combinedDrawable = new CombinedDrawable(new ColorDrawable(ThemeColors.getColor("windowBackgroundGray")), drawable);
                    combinedDrawable.setFullsize(true);
                    headerCell.setBackgroundDrawable(combinedDrawable);
                    break;
                }
                case TYPE_ITEM:
                    view = new ProfileItemView(context);
                    break;
                case TYPE_LINK: {
                    LinkDescriptionCell linkDescriptionCell = new LinkDescriptionCell(context);
                    view = linkDescriptionCell;
                    // A url starting with @ opens that username; substring(1) drops the @ before
                    // the lookup.
                    linkDescriptionCell.setDelegate(url -> {
                        if (url.startsWith("@")) {
                            new ChatActions().openUsername(url.substring(1));
                        } else if (!url.startsWith("#")) {
                            url.startsWith("/");
                        }
                    });
                    break;
                }
                default:
                    view = null;
                    break;
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(view);
        }

        /**
         * For users only the listed rows respond to taps. For services four rows do. Bots and any
         * other non-group, non-channel type have none. Groups and channels include the member
         * range, whose end is exclusive. The Rubino and link-item rows respond for all but bots.
         */
        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            if (!isBot && (position == rubinoRow || (position >= linkItemsStartRow && position < linkItemsStartRow + linkItemsCount))) {
                return true;
            }
            if (isUser) {
                return position == phoneRow ||
                        position == settingsRow ||
                        position == adminsRow ||
                        position == notificationsRow ||
                        position == sharedMediaRow ||
                        position == secretChatRow ||
                        position == usernameRow ||
                        position == aboutRow ||
                        position == commonGroupsRow ||
                        position == aboutNoUsernameRow;
            }
            if (!isChannel && !isGroup) {
                if (isService) {
                    return position == notificationsRow || position == sharedMediaRow || position == linkRow || position == descriptionRow;
                }
                return false;
            }
            return position == notificationsRow
                    || position == sharedMediaRow
                    || (position >= membersStartRow && position < membersEndRow)
                    || position == addMemberRow
                    || position == linkRow
                    || position == leaveChannelRow
                    || position == descriptionRow
                    || position == subscribersRow;
        }

        @Override
        public int getItemCount() {
            // rowCount from the last rebuildRows.
            return rowCount;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding the last member row triggers checkMembersAccess, which fetches the next
            // page. For a group with no loaded members membersEndRow equals membersStartRow, so
            // the row just above the members triggers it instead.
            if (position == membersEndRow - 1) {
                checkMembersAccess();
            }
            switch (holder.getItemViewType()) {
                case TYPE_EMPTY: {
                    // The top spacer row gets 36dp. The bottom spacer and the spacer above the
                    // members get 8dp.
                    if (position != bottomEmptyRow && position != membersTopEmptyRow) {
                        ((EmptyCell) holder.itemView).setHeight(AndroidUtilities.dp(36));
                    } else {
                        ((EmptyCell) holder.itemView).setHeight(AndroidUtilities.dp(8));
                    }
                }
                break;
                case TYPE_LINK: {
                    LinkDescriptionCell linkDescriptionCell = (LinkDescriptionCell) holder.itemView;
                    String description = null;
                    if (position == aboutRow || position == aboutNoUsernameRow) {
                        linkDescriptionCell.setTextAndIcon(objectInfo.guid, user != null ? user.bio : description, R.drawable.profile_info, true);
                    } else if (position == descriptionRow) {
                        if (isChannel) {
                            description = channel.description;
                        } else if (isService) {
                            if (service != null) {
                                description = service.description;
                            }
                        } else if (isBot) {
                            if (bot != null) {
                                description = bot.description;
                            }
                        }
                        if (description == null) {
                            description = "";
                        }
                        // Runs of three or more newlines are shortened until at most two remain.
                        // Four newlines become three after the first pass and two after the
                        // second.
                        while (description.contains("\n\n\n")) {
                            description = description.replace("\n\n\n", "\n\n");
                        }
                        linkDescriptionCell.setTextAndIcon(objectInfo.guid, description, R.drawable.profile_info, true);
                    }
                    linkDescriptionCell.requestLayout();
                    linkDescriptionCell.invalidate();
                }
                break;
                case TYPE_PROFILE_INFO: {
                    ProfileDetailCell textCell = (ProfileDetailCell) holder.itemView;
                    textCell.setMultiline(false);
                    String value;
                    if (position == phoneRow) {
                        // The phone is shown with the same normalization and + rule as dialPhone.
                        // From API 17 on the value is forced left-to-right so the + and digits
                        // keep their order in a right-to-left layout.
                        value = PhoneUtils.normalizePhone(user.phone);
                        if (value.startsWith("98")) {
                            value = "+" + value;
                        }
                        textCell.setTextAndValueAndIcon(value, "\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644",
                                R.drawable.profile_phone, 0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            textCell.valueTextView.setTextDirection(View.TEXT_DIRECTION_LTR);
                        }
                    } else if (position == usernameRow) {
                        value = "@" + user.username;
                        // The username row carries the icon only when it is the first info row,
                        // with no phone or bio row before it; otherwise it is shown as plain text
                        // and value.
                        if (phoneRow == -1 && aboutRow == -1 && aboutNoUsernameRow == -1) {
                            textCell.setTextAndValueAndIcon(value,
                                    "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc",
                                    R.drawable.profile_info,
                                    11);
                        } else {
                            textCell.setTextAndValue(value, "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc");
                        }
                    } else if (position == linkRow) {
                        // The link row shows @username of the channel, then of the bot, and a dash
                        // when neither has one. The share url, or an empty string, is shown under
                        // it.
                        if (channel != null && !TextUtils.isEmpty(channel.username)) {
                            value = "@" + channel.username;
                        } else if (bot != null && !TextUtils.isEmpty(bot.username)) {
                            value = "@" + bot.username;
                        } else {
                            value = "-";
                        }
                        if (channel != null) {
                            textCell.setTextAndValue(value, channel.share_url == null ? "" : channel.share_url);
                        } else if (bot != null) {
                            textCell.setTextAndValue(value, bot.share_url == null ? "" : bot.share_url);
                        }
                    } else if (position == aboutNoUsernameRow) {
                    }
                }
                break;
                case TYPE_TEXT2: {
                    TextValueCell textCell = (TextValueCell) holder.itemView;
                    // The colour is reset on every bind because the leave row sets red and its
                    // cell may be reused for another row.
                    textCell.setTextColor(ThemeColors.getColor("windowBackgroundWhiteBlackText"));
                    textCell.setTag("windowBackgroundWhiteBlackText");
                    if (position == sharedMediaRow) {
                        textCell.setTextAndValue("\u0641\u0627\u06cc\u0644 \u0647\u0627\u06cc \u0627\u0634\u062a\u0631\u0627\u06a9\u06cc", "");
                    } else if (position == rubinoRow) {
                        textCell.setTextAndValue("" + LocaleController.getString(R.string.rubinoPage), "");
                    } else if (position >= linkItemsStartRow && position < linkItemsStartRow + linkItemsCount) {
                        int index = position - linkItemsStartRow;
                        textCell.setTextAndValue(linkItems.get(index).title, "");
                    } else if (position == commonGroupsRow) {
                        String countText = user != null && user.count_common_groups > 0
                                ? "" + user.count_common_groups : "0";
                        textCell.setTextAndValue(LocaleController.getString(R.string.GroupsInCommon).toString(),
                                PhoneUtils.toPersianDigits(countText));
                    } else if (position == notificationsRow) {
                        String value = "\u0631\u0648\u0634\u0646";
                        // The notifications value follows chat.is_mute. Without a chat it shows
                        // the same text as an unmuted chat.
                        if (chatItem != null) {
                            textCell.setTextAndValueAndIcon("\u0627\u0639\u0644\u0627\u0646 \u0647\u0627",
                                    chatItem.chat.is_mute ? "\u062e\u0627\u0645\u0648\u0634" : value,
                                    R.drawable.profile_list);
                        } else {
                            textCell.setTextAndValueAndIcon("\u0627\u0639\u0644\u0627\u0646 \u0647\u0627",
                                    "\u0631\u0648\u0634\u0646", R.drawable.profile_list);
                        }
                    } else if (position == addMemberRow) {
                        textCell.setText("\u0627\u0641\u0632\u0648\u062f\u0646 \u0639\u0636\u0648");
                    } else if (position == leaveChannelRow) {
                        String leaveText;
                        // The leave row shows a join label while the account has not joined the
                        // channel, matching what onBottomActionClicked does on tap.
                        if (chatItem != null && chatItem.chat != null &&
                                chatItem.chat.status == ChatObject.ChatStatusEnum.NotExist) {
                            leaveText = "\u067e\u06cc\u0648\u0633\u062a\u0646 \u0628\u0647 \u06a9\u0627\u0646\u0627\u0644";
                        } else {
                            leaveText = LocaleController.getString(R.string.leaveChannel).toString();
                        }
                        textCell.setText(leaveText);
                        textCell.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(R.color.red_600));
                    } else if (position == subscribersRow && isChannel) {
                        String subscriberCount = "";
                        // The subscriber count is shown only when it is positive; otherwise the
                        // value is empty.
                        if (channel != null && channel.count_members > 0) {
                            subscriberCount = PhoneUtils.formatMemberCount(channel.count_members);
                        }
                        textCell.setTextAndValue("\u0645\u0634\u062a\u0631\u06a9\u06cc\u0646", subscriberCount);
                    }
                }
                break;
                case TYPE_USER: {
                    UserCell cell = (UserCell) holder.itemView;
                    UserObject2 contact = null;
                    if (memberGuids.size() > 0) {
                        // The member at this position is memberGuids.get(position -
                        // membersStartRow), looked up in membersMap. The first member row gets an
                        // extra drawable.
                        contact = membersMap.get(memberGuids.get(position - membersStartRow));
                    }
                    if (contact != null) {
                        cell.setData(contact, null, null, position == membersStartRow ? R.drawable.menu_newgroup : 0);
                        // Admin badges appear only with ViewAdmins access: 1 for the creator, 2
                        // for an admin, 0 for everyone else and when access is missing.
                        if (chatItem != null && chatItem.chat != null && chatItem.chat.access != null && chatItem.chat.access.contains(ChatObject.ChatAccessEnum.ViewAdmins)) {
                            if (contact.type != null && contact.type == UserObject2.UserInChatTypeEnum.Creator) {
                                cell.setIsAdmin(1);
                            } else if (contact.type != null && contact.type == UserObject2.UserInChatTypeEnum.Admin) {
                                cell.setIsAdmin(2);
                            } else {
                                cell.setIsAdmin(0);
                            }
                        } else {
                            cell.setIsAdmin(0);
                        }
                    }
                }
                break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == emptyRow || position == bottomEmptyRow || position == membersTopEmptyRow) {
                return TYPE_EMPTY;
            } else if (position == infoSectionRow || position == bioSectionRow) {
                return TYPE_TEXT;
            } else if (position == phoneRow || position == usernameRow || position == linkRow) {
                return TYPE_PROFILE_INFO;
            } else if (position == rubinoRow || (position >= linkItemsStartRow && position < (linkItemsStartRow + linkItemsCount)) || position == leaveChannelRow ||
                    position == sharedMediaRow || position == settingsRow ||
                    position == notificationsRow ||
                    position == secretChatRow ||
                    position == adminsRow ||
                    position == blockedUsersRow ||
                    position == addMemberRow ||
                    position == commonGroupsRow ||
                    position == subscribersRow) {
                return TYPE_TEXT2;
            } else if (position >= membersStartRow && position < membersEndRow) {
                return TYPE_USER;
            } else if (position == membersSectionRow) {
                return TYPE_SHADOW;
            } else if (position == membersHeaderRow) {
                return TYPE_HEADER;
            } else if (position == membersLoadingRow || position == addingMemberRow) {
                return TYPE_ITEM;
            } else if (position == aboutRow || position == descriptionRow || position == aboutNoUsernameRow) {
                return TYPE_LINK;
            }
            return TYPE_EMPTY;
        }
    }

    /**
     * Header background drawn with its own paint. It fills from the top down to the action bar
     * bottom plus extraHeight and has the layout's header shadow drawn at that edge.
     */
    class HeaderView extends View {

        int backgroundColor;
        Paint paint = new Paint();

        public HeaderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Measured height minus 91dp is the action bar height, status bar included when
            // occupied. Example: a 56dp bar with no status bar gives a 147dp view, top = 56dp, and
            // at extraHeight dp(88) the fill reaches 144dp.
            int top = getMeasuredHeight() - AndroidUtilities.dp(91);
            canvas.drawRect(0, 0, getMeasuredWidth(), extraHeight + top, paint);
            if (parentLayout != null) {
                parentLayout.drawHeaderShadow(canvas, top + extraHeight);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Height covers the action bar, the status bar if occupied and 91dp, which is room for
            // the full 88dp extra plus the shadow.
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                    ActionBar.getCurrentActionBarHeight()
                            + (ProfileActivity.this.actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0)
                            + AndroidUtilities.dp(91));
        }

        @Override
        public void setBackgroundColor(int color) {
            if (color != backgroundColor) {
                paint.setColor(color);
                invalidate();
            }
        }
    }
}
