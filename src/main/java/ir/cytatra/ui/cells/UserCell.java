/*
 * Shows one user in a row fixed at 64 dp: the avatar on the right, the name above the status, and
 * on the left an optional icon plus, when built with admin set, a role badge. setData fills the
 * row from a user and remembers that user on the view, and setIsAdmin toggles the badge. Both can
 * be called again when the row is reused for another user.
 */
package ir.cytatra.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.common.ThemeColors;
import ir.cytatra.messenger.AndroidUtilities;
import ir.cytatra.rghapp.components.AvatarDrawable;
import ir.cytatra.rghapp.components.AvatarImageView;
import ir.cytatra.ui.helpers.LayoutHelper;
import ir.medu.shad.R;
import ir.velsavan.iptv.model.messenger.UserObject2;

/** A member row: avatar, name and last seen on the right, an icon and the role badge on the left. */
public class UserCell extends FrameLayout {
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();
    private final AvatarImageView avatarImageView;
    private final TextView nameTextView;
    private final TextView statusTextView;
    private final ImageView imageView;
    private final TextView adminTextView;

    /** padding: dp from the right edge to the texts; checkType: no check box is drawn; admin: whether the role badge shows. */
    public UserCell(Context context, int padding, int checkType, boolean admin) {
        super(context);
        avatarImageView = new AvatarImageView(context);
        // A round radius of 23 dp is half the 46 dp avatar side.
        avatarImageView.setRoundRadius(AndroidUtilities.dp(23));
        addView(avatarImageView, LayoutHelper.createFrame(46, 46, Gravity.RIGHT | Gravity.TOP, 0, 9, 7, 0));
        nameTextView = text(context, 16, ThemeColors.getColor("windowBackgroundWhiteBlackText"));
        // Name and status fill the width but keep 64 dp clear on the left for the icon and badge,
        // and padding + 7 dp on the right. E.g. padding 65 puts the text 72 dp from the right
        // edge, clear of the 46 dp avatar set 7 dp in.
        addView(nameTextView, LayoutHelper.createFrame(-1, -2, Gravity.RIGHT | Gravity.TOP, 64, 10, padding + 7, 0));
        statusTextView = text(context, 14, 0xFF8A8A8A);
        addView(statusTextView, LayoutHelper.createFrame(-1, -2, Gravity.RIGHT | Gravity.TOP, 64, 34, padding + 7, 0));
        imageView = new ImageView(context);
        addView(imageView, LayoutHelper.createFrame(-2, -2, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 0, 0, 0));
        // The badge view exists only when admin is true; otherwise it stays null and setIsAdmin
        // does nothing.
        adminTextView = admin ? text(context, 13, 0xFF3E88C7) : null;
        if (admin) {
            addView(adminTextView, LayoutHelper.createFrame(-2, -2, Gravity.LEFT | Gravity.TOP, 16, 13, 0, 0));
        }
    }

    private static TextView text(Context context, int size, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        view.setTextColor(color);
        view.setGravity(Gravity.RIGHT);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    /** A null name or status shows the user's own; icon 0 shows none. The user is kept as the tag R.id.viewTag2. */
    public void setData(UserObject2 user, CharSequence name, CharSequence status, int icon) {
        // user must not be null: its online flag and avatar are read below even when name and
        // status are given.
        setTag(R.id.viewTag2, user);
        nameTextView.setText(name != null ? name : user.getFullName());
        statusTextView.setText(status != null ? status : user.getLastOnlineString());
        // The status color follows the user's online flag even when a custom status text is
        // passed.
        statusTextView.setTextColor(user.isOnline() ? 0xFF3E88C7 : 0xFF8A8A8A);
        avatarDrawable.setInfo(user);
        avatarImageView.setImage(user.avatar_thumbnail, "50_50", avatarDrawable);
        // Icon visibility is reset on every call, so a reused row drops an icon left over from its
        // previous user.
        imageView.setVisibility(icon != 0 ? VISIBLE : GONE);
        if (icon != 0) {
            imageView.setImageResource(icon);
        }
    }

    /** 1 creator, 2 admin, 0 no badge. */
    public void setIsAdmin(int value) {
        if (adminTextView == null) {
            return;
        }
        adminTextView.setVisibility(value != 0 ? VISIBLE : GONE);
        if (value != 0) {
            adminTextView.setText(value == 1 ? R.string.memberCreator : R.string.memberAdmin);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(64), MeasureSpec.EXACTLY));
    }
}
