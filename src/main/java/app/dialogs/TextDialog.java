/*
 * Plain alert dialog that shows the title and message set on its public fields, with one accept
 * button handled by DialogClickListener.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import app.core.AppContext;

public class TextDialog extends BaseDialog {
    public static final int NO_LAYOUT = 0;

    /*Elementos*/
    public String title = "";
    public String message = "";

    /*Layout*/
    // Builder
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
       // Passing NO_LAYOUT skips inflation, so the builder's own title and message areas carry the
       // text; title and message must be set before the dialog is created.
       super.setupLayout(NO_LAYOUT);

        AppContext strings = AppContext.getInstance(getContext());

        // Configurar el AlertDialog
        this.builder.setTitle(this.title);
        this.builder.setMessage(this.message);
        this.builder.setPositiveButton(strings.getAccept(), new DialogClickListener(this));

        return this.builder.create();
    }

    @Override
    public void setupLayout(int contentViewId) {
        super.setupLayout(contentViewId);
    }
}
