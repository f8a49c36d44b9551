/*
 * Shows a plain list of choices from items under title, and sends every tap to a
 * DialogClickListener bound to this dialog. Both fields are read only when the dialog is built, so
 * they need to be assigned before it is shown.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OptionsDialog extends BaseDialog
{
    public static final int NONE = 0;
    public String title = "";
    public String[] items;

    // region OVERRIDE
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.setupLayout(NONE);
        builder.setTitle(title);
        builder.setItems(items, new DialogClickListener(this));
        return builder.create();
    }

    @Override
    public void setupLayout(int contentId)
    {
        super.setupLayout(contentId);
    }

    // endregion
}
