package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.model.AppSession;

/**
 * Base holder. It inflates the layout without attaching it to the parent, as RecyclerView needs,
 * and exposes the session and font sizes.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public TextView nameView;
    public TextView descriptionView;

    // The session data usable from this holder
    public final AppSession appState;

    // Access to main objects used in this holder
    public final AppContext resources;

    public int titleTextSize, bigTextSize, smallTextSize;
    public int reducedTextSize;

    public BaseViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int layout) {
        super(inflater.inflate(layout, viewGroup, false));

        // Get the session data as soon as possible
        appState = AppSession.getInstance();

        // Get access to main activity utilities and settings
        resources = appState.cliente;

        titleTextSize = appState.publicacionCuenta.getFontSizeMedium();
        bigTextSize = appState.publicacionCuenta.getFontSize();
        smallTextSize = appState.publicacionCuenta.getFontSizeSmall();
        // The reduced size is the font size minus 40% of it, truncated. For example, 20 gives 20 -
        // 8 = 12.
        reducedTextSize = appState.publicacionCuenta.getFontSize() - ((int)(appState.publicacionCuenta.getFontSize() * .40));
    }

    public void showMessage(String message) {
        // Notice kind 1 is used for messages and kind 2 for errors.
        appState.cuenta.showErrorSnackbar(1, message);
    }

    public void showError(String message) {
        appState.cuenta.showErrorSnackbar(2, message);
    }

    @Override
    public void onClick(View view) {}
}
