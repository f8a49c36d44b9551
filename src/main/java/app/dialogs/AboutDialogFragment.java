/*
 * Shows an about dialog for the current profile. setupLayout fills the description label and
 * builds the author line from a string resource plus a site chosen by the profile's category id.
 * It also sets the author image by category type. onCreateDialog calls setupLayout before
 * builder.setView, so contentView is ready when it is handed over. It then titles the dialog with
 * the profile name and adds an accept button and a neutral button whose click goes through
 * DialogClickListener. Any exception while filling views is logged with the class name and not
 * thrown.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppContext;

import top.inri.poramoramaria.R;

public class AboutDialogFragment extends BaseDialog {
    public static final int DIALOG_ID = 0;
    /** The author's site, which "leer más" opens. */
    public String site = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setupLayout(R.layout.d_acerca);
        AppContext appContext = AppContext.getInstance(getContext()) ;
        builder.setView(contentView);
        builder.setTitle(settings.getPerfil().name);
        builder.setPositiveButton(appContext.getAccept(), null);
        // The "leer más" button routes through kind 0 to onDialogItemClick.
        builder.setNeutralButton(appContext.context.getString(R.string.leer_mas), new DialogClickListener(this));
        return builder.create();
    }

    @Override
    public void setupLayout(int layout) {
        super.setupLayout(layout);
        try {
            TextView lblAcerca = this.contentView.findViewById(R.id.lblAcerca);
            TextView lblAutor = this.contentView.findViewById(R.id.lblAutor);
            ImageView imaAutor = this.contentView.findViewById(R.id.imaAutor);
            lblAcerca.setText(settings.getPerfil().getDescription());
            String aboutText = strings.context.getString(R.string.acerca_texto);
            int authorId = settings.getPerfil().categoryId;
            // site shown next to the author text
            // Several author ids share one site; any unlisted id gets an empty site.
            if (authorId == 1 || authorId == 8) {
                site = "author-one.example";
            } else if (authorId == 2 || authorId == 9) {
                site = "author-two.example";
            } else if (authorId == 3 || authorId == 4 || authorId == 7) {
                site = "author-three.example";
            } else {
                site = "";
            }
            // The string resource formato_espacio takes aboutText and site as its two format
            // arguments, in that order.
            lblAutor.setText(strings.context.getString(R.string.formato_espacio, aboutText, site));
            // Category types other than 1, 2 and 3 leave the image view as the layout defines it.
            int authorStyle = settings.getPerfil().getCategoryType();
            if (authorStyle == 1) {
                imaAutor.setBackgroundResource(R.drawable.autor_selvizo_fondo);
                imaAutor.setImageResource(R.drawable.autor_selvizo_logo);
            } else if (authorStyle == 2) {
                imaAutor.setBackgroundResource(R.drawable.autor_apmo_fondo);
                imaAutor.setImageResource(R.drawable.autor_apmo_logo);
            } else if (authorStyle == 3) {
                imaAutor.setBackgroundResource(R.drawable.autor_inri_fondo);
                imaAutor.setImageResource(R.drawable.autor_inri_logo);
            }
        } catch (Exception e) {
            // Because the exception is caught here, a failure leaves the remaining views unfilled
            // but the dialog still opens.
            preferences.logPair(getClass().getSimpleName(), e.getMessage());
        }
    }
}
