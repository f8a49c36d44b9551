/*
 * Serves as one button listener shared by several dialog classes, and each constructor records a
 * fixed kind from 0 to 8 along with the owning dialog. onClick switches on that kind and casts
 * owner back to the matching dialog type. It then either forwards the click to the dialog's
 * listener or acts itself: it opens a store page, shares log details as text, or stores a chosen
 * option and shows the content detail. Only the constructors pair a kind with an owner type, which
 * is what keeps each case's cast valid.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    // selects which kind of dialog owns this listener
    public final int kind;
    /**
     * Typed as Object because it can hold any of the nine dialog types; onClick casts it back.
     */
    public final Object owner;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind){

            case 0:
                AboutDialogFragment aboutDialog = (AboutDialogFragment) owner;
                aboutDialog.listener.onDialogItemClick(aboutDialog);
                break;

            case 1:
                ChangePasswordDialog changePasswordDialog = (ChangePasswordDialog) owner;
                changePasswordDialog.listener.onDialogPositiveClick(changePasswordDialog);
                break;

            case 2:
                ConfirmDialog confirmDialog = (ConfirmDialog) owner;
                confirmDialog.listener.onDialogPositiveClick(confirmDialog);
                break;

            case 3:
                SearchDialog searchDialog = (SearchDialog) owner;
                searchDialog.listener.onDialogPositiveClick(searchDialog);
                break;

            case 4:
                AppNotFoundDialog appNotFoundDialog = (AppNotFoundDialog) owner;
                // Builds a store details address for the dialog's packageName and opens it with a
                // view intent started from settings.cuenta.
                String storeUrl = "https://play.google.com/store/apps/details?id=" + appNotFoundDialog.packageName;
                appNotFoundDialog.settings.cuenta.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                break;

            case 5:
                FilterDialog filterDialog = (FilterDialog) owner;
                filterDialog.listener.onDialogPositiveClick(filterDialog);
                break;

            case 6:
                LogDialog logDialog = (LogDialog) owner;
                // The shared text starts with the store address for this app's package. Then come
                // the notification's class name, its method name with its description, and its
                // content, each on its own line.
                String share =
                        logDialog.settings.notificacion.getClassName() + "\n" +
                                logDialog.settings.notificacion.getMethodName() + ": " + logDialog.settings.notificacion.getDescription() + "\n"
                                + logDialog.settings.notificacion.getContent();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id="
                                + logDialog.settings.cuenta.getPackageName() + " \n" + share);
                // A chooser lets the user pick the app to share with, and the text passed here is
                // its title.
                logDialog.settings.cuenta.startActivity(Intent.createChooser(intent, "Compartir con"));
                break;

            case 7:
                OptionsDialog optionsDialog = (OptionsDialog) owner;
                // Here which is the index of the tapped list entry and picks the option from
                // items, so the click must come from that dialog's list.
                optionsDialog.settings.mensaje = optionsDialog.items[which];
                optionsDialog.settings.cuenta.showContentDetail();
                break;

            default:
                // Reached only with kind 8, which the TextDialog constructor sets.
                TextDialog textDialog = (TextDialog) owner;
                textDialog.listener.onDialogPositiveClick(textDialog);
                break;
        }
    }

    public DialogClickListener(AboutDialogFragment dialog) {
        kind = 0;
        owner = dialog;
    }

    public DialogClickListener(ChangePasswordDialog dialog) {
        kind = 1;
        owner = dialog;
    }

    public DialogClickListener(ConfirmDialog dialog) {
        kind = 2;
        owner = dialog;
    }

    public DialogClickListener(SearchDialog dialog) {
        kind = 3;
        owner = dialog;
    }

    public DialogClickListener(AppNotFoundDialog dialog) {
        kind = 4;
        owner = dialog;
    }

    public DialogClickListener(FilterDialog dialog) {
        kind = 5;
        owner = dialog;
    }

    public DialogClickListener(LogDialog dialog) {
        this.kind = 6;
        this.owner = dialog;
    }

    public DialogClickListener(OptionsDialog dialog) {
        this.kind = 7;
        this.owner = dialog;
    }

    public DialogClickListener(TextDialog dialog) {
        this.kind = 8;
        this.owner = dialog;
    }
}
