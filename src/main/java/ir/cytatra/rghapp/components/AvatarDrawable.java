/*
 * The setInfo overloads reduce each kind of object to a guid and a display name. The guid's hash
 * picks one of seven colour slots, and the first letters of the name's words become the initials.
 * draw fills a circle from colors, or from profileColors when profile is set, and centres the
 * initials in white. setChatStyle must be called before setInfo, because the initials are computed
 * there.
 */
package ir.cytatra.rghapp.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import ir.cytatra.messenger.AndroidUtilities;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.messenger.BotInfoObject;
import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;
import ir.velsavan.iptv.model.messenger.ServiceInfoObject;
import ir.velsavan.iptv.model.messenger.UserObject2;

/** The avatar placeholder: a circle in a colour picked from the guid, with the name's initials. */
public class AvatarDrawable extends Drawable {
    /**
     * The three tables share an index: entry i in each belongs to the same colour slot, so they
     * must stay the same length.
     */
    private static final int[] colors = {0xFFE56555, 0xFFF28C48, 0xFF8E85EE, 0xFF76C84D, 0xFF5FBED5, 0xFF549CDD, 0xFFF2749A};
    private static final int[] profileColors = {0xFFD45246, 0xFFF68136, 0xFF6C61DF, 0xFF4FBF3A, 0xFF3EB1CE, 0xFF3C8DD9, 0xFFE5557F};
    private static final int[] buttonColors = {0x33D45246, 0x33F68136, 0x336C61DF, 0x334FBF3A, 0x333EB1CE, 0x333C8DD9, 0x33E5557F};

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean profile;
    private boolean chatStyle;
    private int colorIndex;
    private String initials = "";

    public AvatarDrawable() {
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The pressed colour of bar buttons over an avatar of this colour index. */
    public static int getButtonColorForId(int id) {
        // Math.abs keeps a negative id in range: id -9 gives 9 % 7 = 2.
        return buttonColors[Math.abs(id) % buttonColors.length];
    }

    public void setProfile(boolean value) {
        profile = value;
    }

    /** Chats (groups, channels, services, bots) show one initial, users two. */
    public void setChatStyle(boolean value) {
        chatStyle = value;
    }

    public void setInfo(ChatObject chat) {
        setInfo(chat.object_guid, chat.getTitle());
    }

    public void setInfo(UserObject2 user) {
        setInfo(user.user_guid, user.getFullName());
    }

    public void setInfo(GroupInfoObject group) {
        setInfo(group.group_guid, group.group_title);
    }

    public void setInfo(ChannelInfoObject channel) {
        setInfo(channel.channel_guid, channel.channel_title);
    }

    public void setInfo(ServiceInfoObject service) {
        setInfo(service.service_guid, service.service_title);
    }

    public void setInfo(BotInfoObject bot) {
        setInfo(bot.bot_guid, bot.bot_title);
    }

    private void setInfo(String guid, String name) {
        // The remainder is taken before Math.abs, so a negative hash still lands in 0..6; a hash
        // of -15 gives -15 % 7 = -1, which becomes index 1. A null guid uses slot 0.
        colorIndex = guid == null ? 0 : Math.abs(guid.hashCode() % colors.length);
        StringBuilder builder = new StringBuilder();
        if (name != null) {
            // Words are split on runs of whitespace. trim prevents an empty first word, and the
            // isEmpty check covers an empty or all-space name, which leaves no initials.
            for (String word : name.trim().split("\\s+")) {
                // Example: "ali reza karimi" gives "AR" for users and "A" with chatStyle.
                if (!word.isEmpty() && builder.length() < (chatStyle ? 1 : 2)) {
                    builder.appendCodePoint(word.codePointAt(0));
                }
            }
        }
        initials = builder.toString().toUpperCase();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius fits the shorter side, so bounds that are not square still get a centred
        // circle.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        circlePaint.setColor((profile ? profileColors : colors)[colorIndex]);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
        if (!initials.isEmpty()) {
            // The text size is 0.8 of the radius, but never below 8dp.
            textPaint.setTextSize(Math.max(radius * 0.8f, AndroidUtilities.dp(8)));
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // enough to centre the glyphs vertically.
            canvas.drawText(initials, bounds.exactCenterX(), bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the circle takes the filter; the initials stay white.
        circlePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
