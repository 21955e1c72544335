/*
 * Extends RecyclerView with three things: row click and long-click callbacks that skip rows a
 * SelectionAdapter marks disabled, hiding the list while its adapter has no items, and a coloured
 * or shifted overscroll glow. The empty check runs from setAdapter, from setHideIfEmpty and from
 * an adapter observer, which setAdapter moves from the old adapter to the new one. Glow colour and
 * glow offsets each install their own edge-effect factory, so whichever setter ran last decides
 * how glows are drawn.
 */
package ir.cytatra.rghapp.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EdgeEffect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The app's list view: a RecyclerView with a glow colour and hiding itself when empty. */
public class RecyclerListView extends RecyclerView {
    /**
     * True by default, so the list starts out invisible after checkIfEmpty runs with no adapter or
     * no items.
     */
    private boolean hideIfEmpty = true;
    /**
     * Rechecks emptiness on each callback that can change the item count. Range changes and moves
     * keep the count, so they are left to the default handling.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private int topGlowOffset;
    private int bottomGlowOffset;
    private boolean glowOffsetsUsed;

    public RecyclerListView(Context context) {
        super(context);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** Rows of a SelectionAdapter take clicks only where isEnabled says so. */
    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // Listeners are attached only as a row attaches to the window. A listener set after rows
        // are already on screen reaches those rows only once they attach again.
        if (onItemClickListener != null) {
            child.setOnClickListener(view -> {
                int position = enabledPosition(view);
                // The listener is read again at tap time, so clearing it after attach turns taps
                // into no-ops.
                if (position != NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            });
        }
        if (onItemLongClickListener != null) {
            child.setOnLongClickListener(view -> {
                int position = enabledPosition(view);
                // A long press that is rejected returns false, so the view system does not treat
                // it as consumed.
                return position != NO_POSITION && onItemLongClickListener != null && onItemLongClickListener.onItemClick(view, position);
            });
        }
    }

    /**
     * Returns the row's adapter position, or NO_POSITION when the view has no holder or a
     * SelectionAdapter marks the holder disabled. getAdapterPosition can itself return NO_POSITION
     * while an adapter update is pending, and both callers treat that the same way.
     */
    private int enabledPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        if (holder == null || (getAdapter() instanceof SelectionAdapter && !((SelectionAdapter) getAdapter()).isEnabled(holder))) {
            return NO_POSITION;
        }
        return holder.getAdapterPosition();
    }

    /** Redraws every row. */
    public void invalidateViews() {
        // Only rows attached to the list are invalidated. Detached rows are not touched.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    public void setTopGlowOffset(int offset) {
        topGlowOffset = offset;
        useGlowOffsets();
    }

    public void setBottomGlowOffset(int offset) {
        bottomGlowOffset = offset;
        useGlowOffsets();
    }

    /** Overscroll glows drawn below a header (top) or above a panel (bottom) that cover the list's edges. */
    private void useGlowOffsets() {
        // The factory is installed once. Later offset changes are read from the fields at draw
        // time, so they take effect without a new factory.
        if (glowOffsetsUsed) {
            return;
        }
        glowOffsetsUsed = true;
        setEdgeEffectFactory(new EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                return new EdgeEffect(view.getContext()) {
                    @Override
                    public boolean draw(Canvas canvas) {
                        // the bottom glow is drawn on a canvas turned upside down, so both move inwards
                        int offset = direction == DIRECTION_TOP ? topGlowOffset : direction == DIRECTION_BOTTOM ? bottomGlowOffset : 0;
                        // The translation is saved and then restored, so it applies only to this
                        // glow. Left and right glows get an offset of 0. With topGlowOffset 56,
                        // the top glow starts 56 pixels down.
                        int count = canvas.save();
                        canvas.translate(0, offset);
                        // The result tells RecyclerView whether the glow is still animating and
                        // needs another frame.
                        boolean more = super.draw(canvas);
                        canvas.restoreToCount(count);
                        return more;
                    }
                };
            }
        });
    }

    /** Whether a touched row may show as selected. */
    public boolean allowSelectChildAtPosition(View child) {
        // Always true here.
        return true;
    }

    public void setHideIfEmpty(boolean value) {
        hideIfEmpty = value;
        // Applies at once, so turning hiding off shows an empty list straight away.
        checkIfEmpty();
    }

    public void setGlowColor(int color) {
        setEdgeEffectFactory(new EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                EdgeEffect effect = new EdgeEffect(view.getContext());
                effect.setColor(color);
                return effect;
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is taken off the old adapter first. A RecyclerView adapter refuses to
        // register the same observer twice, and without this the old adapter would keep changing
        // this list's visibility.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs even for a null adapter, which counts as empty.
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        // INVISIBLE keeps the list's layout space. With hideIfEmpty false, the list always shows.
        setVisibility(hideIfEmpty && empty ? INVISIBLE : VISIBLE);
    }

    public abstract static class SelectionAdapter extends Adapter<ViewHolder> {
        public abstract boolean isEnabled(ViewHolder holder);
    }

    public static class Holder extends ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
