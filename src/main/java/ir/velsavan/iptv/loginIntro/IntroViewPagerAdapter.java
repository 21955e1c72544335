/*
 * Supplies one inflated page per image resource for the intro pager, so the page count is the
 * length of FlavorConfig's image array. In the guided flavour each page also gets an overlay
 * image. Its main image is a BottomCropImage, which scales the drawable to fill the view and shows
 * its top part.
 */
package ir.velsavan.iptv.loginIntro;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import ir.medu.shad.R;
import ir.velsavan.iptv.FlavorConfig;

public class IntroViewPagerAdapter extends PagerAdapter {

    LayoutInflater inflater;

    /**
     * Empty until the constructor replaces them; in the guided flavour overlayResIds needs an
     * entry for every index of imageResIds.
     */
    int[] imageResIds = {};
    int[] overlayResIds = {};
    Context context;

    public IntroViewPagerAdapter(Context c) {
        context = c;
        imageResIds = FlavorConfig.getIntroImages();
        overlayResIds = FlavorConfig.getIntroOverlayImages();
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_intro, container, false);
        // Outside the guided flavour the image is fitted whole and centred; in the guided flavour
        // the layout's imageView must be a BottomCropImage for the assignment to succeed.
        if (!FlavorConfig.isGuidedIntro()) {
            ImageView imageView = view.findViewById(R.id.imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(imageResIds[position]);
        } else {
            ImageView overlay = view.findViewById(R.id.imageView2);
            overlay.setImageResource(overlayResIds[position]);
            BottomCropImage imageView = view.findViewById(R.id.imageView);
            imageView.setImageResource(imageResIds[position]);
        }
        // The page view is returned as its own key, which isViewFromObject matches by identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ViewGroup) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        return v == object;

    }

    public static class BottomCropImage extends AppCompatImageView {

        public BottomCropImage(Context context, AttributeSet attr) {
            super(context, attr);
            setupScaleType();
        }

        private void setupScaleType() {
            setScaleType(ImageView.ScaleType.MATRIX);
        }

        // Keeps the top of the drawable in view and crops its bottom
        @Override
        protected boolean setFrame(int frameLeft, int frameTop, int frameRight, int frameBottom) {
            Matrix matrix = getImageMatrix();
            float scale;
            // Uses measured sizes minus padding and the drawable's intrinsic size, so a drawable
            // must be set before layout.
            final int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            final int viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            final int drawableWidth = getDrawable().getIntrinsicWidth();
            final int drawableHeight = getDrawable().getIntrinsicHeight();
            // Compares aspect ratios by cross-multiplying; a drawable relatively wider than the
            // view is scaled to the view height, otherwise to the width.
            if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
                scale = (float) viewHeight / (float) drawableHeight;
            } else {
                scale = (float) viewWidth / (float) drawableWidth;
            }
            // Maps only the top viewHeight/scale rows of the drawable. For a 200x100 view and a
            // 100x300 drawable, scale is 2 and the rect is 100x50, so the lower 250 rows are
            // cropped. When scaled by height, the rect is the whole drawable, fitted and centred.
            final RectF drawableRect = new RectF(0, 0, drawableWidth, viewHeight / scale);
            final RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            matrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
            setImageMatrix(matrix);
            return super.setFrame(frameLeft, frameTop, frameRight, frameBottom);
        }
    }
}
