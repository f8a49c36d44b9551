/*
 * Sends the settings dialog's button clicks to its listener: kind 0 as a positive click, and any
 * other kind as an item click, which the help button uses with kind 1.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SettingsDialogFragment owner;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        switch (kind) {
            case 0:
                owner.listener.onDialogPositiveClick(owner);
                break;

            default:
                owner.listener.onDialogItemClick(owner);
                break;
        }
    }

    public SettingsClickListener(SettingsDialogFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

}
