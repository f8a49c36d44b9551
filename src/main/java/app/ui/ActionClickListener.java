package app.ui;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final ItemDetailHolder holder;

    @Override
    public final void onClick(View v) {
        // Every click on the bound view is passed to the holder's action handler.
        holder.onClick(v);
    }

    public ActionClickListener(final ItemDetailHolder itemDetailHolder) {
        this.holder = itemDetailHolder;
    }
}
