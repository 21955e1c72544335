package ir.cytatra.rghapp.components;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The lists' linear layout manager; rows are laid out without predictive item animations. */
public class LinearLayoutManagerEx extends LinearLayoutManager {
    public LinearLayoutManagerEx(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
