/*
 * Shows a two-button alert saying an app was not found and offering its download. Only the
 * positive button gets a DialogClickListener bound to this dialog, and the negative button just
 * closes it.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import top.inri.poramoramaria.R;

public class AppNotFoundDialog extends BaseDialog
{
    public static final int NONE = 0;
    /**
     * Public field for callers to fill before showing; onCreateDialog never reads it.
     */
    public String packageName = "";

    // region OVERRIDE
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        setupLayout(NONE);

        builder.setTitle(strings.context.getString(R.string.aplicacion_no_encontrada));
        builder.setMessage(strings.context.getString(R.string.descargar_aplicacion));
        builder.setPositiveButton(strings.getAccept(), new DialogClickListener(this));
        builder.setNegativeButton(strings.getCancel(), null);
        return builder.create();
    }

    // endregion
}
