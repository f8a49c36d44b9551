/*
 * Builds a password-change form from the d_cambio_clave layout and pre-fills the username from the
 * logged-in user in settings. The current, new and confirmation password inputs are kept as public
 * fields so code outside the class can read them once Save goes through DialogClickListener.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import top.inri.poramoramaria.R;

public class ChangePasswordDialog extends BaseDialog
{
    public static final int NONE = 0;

    public EditText passwordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;

    // region OVERRIDE
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setupLayout(R.layout.d_cambio_clave);
        // contentView is read right after super.setupLayout in the override, so setupLayout has to
        // run before the builder receives the view.
        builder.setView(contentView);
        builder.setTitle(strings.getChangePasswordText());
        builder.setPositiveButton(strings.getSave(), new DialogClickListener(this));
        builder.setNegativeButton(strings.getCancel(), null);
        return builder.create();
    }

    @Override
    public void setupLayout(int contentId)
    {
        super.setupLayout(contentId);
        // The username field is only filled here and held as a local, so it is not one of the
        // inputs callers can read back.
        EditText usernameInput = contentView.findViewById(R.id.edtUsuario);
        passwordInput = contentView.findViewById(R.id.edtContrasena);
        newPasswordInput = contentView.findViewById(R.id.edtContrasena2);
        confirmPasswordInput = contentView.findViewById(R.id.edtContrasena3);
        usernameInput.setText(settings.usuario.getUsuario());
    }

    // endregion
}
