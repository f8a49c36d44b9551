/*
 * Shows a yes/no question whose title and message come from public fields, which must be assigned
 * before the dialog is built. Yes goes to a DialogClickListener bound to this dialog and No to the
 * shared no-op listener; the subtitle field is not used.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import top.inri.poramoramaria.R;

public class ConfirmDialog extends BaseDialog
{
    public static final int NONE = 0;
    public String title = "";
    public String message = "";
    public String subtitle = "";

    // region OVERRIDE
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Calls the base setupLayout directly; the override below only forwards to it, so the
        // result is the same.
        super.setupLayout(NONE);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(strings.context.getString(R.string.si), new DialogClickListener(this));
        builder.setNegativeButton(strings.context.getString(R.string.no), NoOpClickListener.INSTANCE);
        return builder.create();
    }

    @Override
    public void setupLayout(int contentId)
    {
        super.setupLayout(contentId);
    }

    // endregion
}
