/*
 * Subclasses the platform AlertDialog in two ways. The nested Builder configures a single instance
 * up front and hands it back from create(). Constructing with TYPE_PROGRESS gives a dialog whose
 * only view is a ProgressBar. setCanCancel forwards to setCancelable.
 */
package ir.jallavan.ui.ActionBar;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/** The app's dialog: a message dialog built by Builder, or a spinner (type 3). */
public class AlertDialog extends android.app.AlertDialog {
    public static final int TYPE_PROGRESS = 3;

    public AlertDialog(Context context, int type) {
        super(context);
        // Any other type, such as the 0 the Builder passes, leaves the view empty.
        if (type == TYPE_PROGRESS) {
            setView(new ProgressBar(context));
        }
    }

    public void setCanCancel(boolean canCancel) {
        setCancelable(canCancel);
    }

    public static class Builder {
        private final AlertDialog dialog;

        public Builder(Context context) {
            // Every setter writes straight into this one dialog, so create() returns the same
            // instance each time it is called.
            dialog = new AlertDialog(context, 0);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder setView(View view) {
            dialog.setView(view);
            return this;
        }

        /** A list of choices as the dialog's view; a tap reports its index, then closes the dialog. */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            ListView list = new ListView(dialog.getContext());
            list.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_1, items));
            // A null listener is allowed; the dialog is still dismissed after a tap.
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (listener != null) {
                    listener.onClick(dialog, position);
                }
                dialog.dismiss();
            });
            // This replaces any view set earlier through setView, and a later setView replaces the
            // list.
            dialog.setView(list);
            return this;
        }

        public AlertDialog create() {
            return dialog;
        }
    }
}
