/*
 * A LinearLayoutManager that is vertical by default and adds no behaviour of its own.
 */
package ir.cytatra.rghapp.components;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The lists' linear layout manager. */
public class LinearLayoutManagerEx extends LinearLayoutManager {
    public LinearLayoutManagerEx(Context context) {
        super(context);
    }
}
