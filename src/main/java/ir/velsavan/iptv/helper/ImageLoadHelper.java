/*
 * Sets a drawable resource on an ImageView directly, either as its background or as its image
 * content.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoadHelper {
    public static void loadBackground(Context context, ImageView imageView, int res) {
        imageView.setBackgroundResource(res);
    }

    public static void loadImage(Context context, ImageView imageView, int res) {
        imageView.setImageResource(res);
    }
}
