package app.ui;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final ItemDetailHolder holder;

    @Override
    public final void onClick(View v) {
        // A click on the bound view shows or hides the holder's input.
        holder.toggleExtraView();
    }

    public ActionClickListener(final ItemDetailHolder holder) {
        this.holder = holder;
    }
}
