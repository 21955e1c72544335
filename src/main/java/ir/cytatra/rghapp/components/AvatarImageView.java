/*
 * setImage records the file and placeholder, clears the bitmap and asks MessengerApi for the
 * file's local path. When the path arrives and the view is still showing that file, the image is
 * decoded at about the filter's width and handed to the inner ImageReceiver. The receiver draws
 * the placeholder until the bitmap is fully opaque. The bitmap itself is scaled to cover the view,
 * clipped to a rounded rect of roundRadius, and redrawn every frame during its 150 ms fade.
 */
package ir.cytatra.rghapp.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import java.io.File;

import ir.cytatra.messenger.AndroidUtilities;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.FileInlineObject;
import logging.AppLog;

/** A round avatar: the downloaded image of a file when there is one, else the placeholder. */
public class AvatarImageView extends View {
    private final ImageReceiver imageReceiver = new ImageReceiver();
    private int roundRadius;
    /**
     * The file the view should show now. Finished downloads compare against it, and stale ones are
     * dropped.
     */
    private FileInlineObject shownFile;

    public AvatarImageView(Context context) {
        super(context);
    }

    public void setRoundRadius(int radius) {
        roundRadius = radius;
        invalidate();
    }

    public ImageReceiver getImageReceiver() {
        return imageReceiver;
    }

    /** filter is the size to decode in dp, "width_height" (e.g. "50_50"). A file not on the device yet is downloaded first. */
    public void setImage(FileInlineObject file, String filter, Drawable placeholder) {
        imageReceiver.placeholder = placeholder;
        imageReceiver.setBitmap(null);
        shownFile = file;
        if (file != null) {
            MessengerApi.getInstance().downloadFile(file).subscribe(path -> {
                // An identity check: a download that completes after a newer setImage, including
                // setImage(null), is ignored, so the view never shows an earlier file's image.
                if (shownFile == file) {
                    imageReceiver.setBitmap(decode(path, filter));
                    invalidate();
                }
            }, AppLog::logError);
        }
        invalidate();
    }

    private static Bitmap decode(File path, String filter) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path.getAbsolutePath(), options);
        // Only the width part of filter is used; "50_50" at density 3 wants 150 px. A null filter
        // leaves wanted at 0 and decodes at full size.
        int wanted = filter != null ? AndroidUtilities.dp(Integer.parseInt(filter.split("_")[0])) : 0;
        options.inSampleSize = 1;
        // The sample size doubles while the halved width still reaches the wanted width. For a
        // 1000 px wide file and a wanted width of 150: 500 ≥ 150 gives 2, 250 ≥ 150 gives 4, and
        // 125 < 150 stops, so the file decodes at 250 px wide.
        while (wanted > 0 && options.outWidth / (options.inSampleSize * 2) >= wanted) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path.getAbsolutePath(), options);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // setVisible(false) hides both the placeholder and the image.
        if (imageReceiver.visible) {
            imageReceiver.draw(canvas, getWidth(), getHeight());
        }
    }

    /** What the view shows: the bitmap fading in over the placeholder, and whether it is shown at all. */
    public class ImageReceiver {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final RectF rect = new RectF();
        private final Matrix matrix = new Matrix();
        private Drawable placeholder;
        private Bitmap bitmap;
        private long bitmapTime;
        private boolean visible = true;

        void setBitmap(Bitmap value) {
            bitmap = value;
            // The timestamp starts the fade. Setting null makes getCurrentAlpha return 0.
            bitmapTime = SystemClock.uptimeMillis();
            paint.setShader(value != null ? new BitmapShader(value, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
        }

        public void setVisible(boolean value, boolean invalidate) {
            visible = value;
            if (invalidate) {
                AvatarImageView.this.invalidate();
            }
        }

        public boolean hasBitmapImage() {
            return bitmap != null;
        }

        /** The image's alpha, rising from 0 to 1 in 150 ms after it was set. */
        public float getCurrentAlpha() {
            return bitmap == null ? 0 : Math.min(1f, (SystemClock.uptimeMillis() - bitmapTime) / 150f);
        }

        void draw(Canvas canvas, int width, int height) {
            float alpha = getCurrentAlpha();
            // The placeholder is drawn under the fading bitmap only until alpha reaches 1.
            if (placeholder != null && alpha < 1) {
                placeholder.setBounds(0, 0, width, height);
                placeholder.draw(canvas);
            }
            if (bitmap != null) {
                // Centre-crop: the larger of the two scales covers the view. A 200×100 bitmap in a
                // 100×100 view scales by 1.0, keeps its width of 200, and is then shifted left by
                // 50.
                float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
                matrix.setScale(scale, scale);
                matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
                // setBitmap installed the shader, so it is non-null whenever bitmap is.
                paint.getShader().setLocalMatrix(matrix);
                paint.setAlpha((int) (alpha * 255));
                rect.set(0, 0, width, height);
                canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
                if (alpha < 1) {
                    // Keeps requesting frames until the fade completes.
                    invalidate();
                }
            }
        }
    }
}
