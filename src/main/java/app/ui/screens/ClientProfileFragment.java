/*
 * Shows and edits the signed-in client's profile, taking the user object from the shared session
 * when the view is created. onCreateView inflates the layout, binds views through findViews, fills
 * them with populateFields and then wires the avatar, password, logout and save controls to
 * onClick. onClick opens the logout or password dialog, starts an image picker through the
 * session's account activity, or validates the form and copies the fields into the user before
 * starting a ClientTask. setImagePath is public and not called here; it shows a downloaded or
 * local image and, for local files, saves a copy and hands it to a SyncTask.
 */
package app.ui.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import app.core.AppContext;
import app.dialogs.ChangePasswordDialog;
import app.dialogs.ConfirmDialog;
import app.model.AppPrefs;
import app.model.AppSession;
import app.model.UsuarioCliente;
import app.sync.ClientTask;
import app.sync.SyncTask;

import top.inri.poramoramaria.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClientProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * The single session instance supplies the user, the account activity and the client context
     * used throughout this class.
     */
    public AppSession session = AppSession.getInstance();
    public ConfirmDialog dialog;
    public LinearLayout rootLayout;
    public ImageView avatarView;
    public TextView userLabel, passwordLabel, logoutLabel;
    public EditText nameInput, lastNameInput, phoneInput, emailInput, addressInput;
    public Button saveButton;

    /**
     * Set from session.usuario in onCreateView, so saving writes straight into the session's user
     * object.
     */
    public UsuarioCliente user;
    /**
     * Starts as the stored image, is replaced by setImagePath, and is written back to the user on
     * save.
     */
    public String imagePath;

    public ClientProfileFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The outer catch covers inflation, view lookup and filling; a failure there is logged and
        // leaves the click listeners unset.
        try {
            rootLayout = (LinearLayout) inflater.inflate(R.layout.f_perfl_cliente, container, false);
            user = session.usuario;
            findViews();
            populateFields();
            // Kept in its own try so a listener failure is logged without losing the already
            // filled views.
            try {
                avatarView.setOnClickListener(this);
                passwordLabel.setOnClickListener(this);
                logoutLabel.setOnClickListener(this);
                saveButton.setOnClickListener(this);
            } catch (Exception e) {
                AppPrefs prefs = AppPrefs.getInstance(getContext());
                prefs.logPair(getClass().getSimpleName(), e.getMessage());
            }
        } catch (Exception e) {
            AppPrefs prefs = AppPrefs.getInstance(getContext());
            prefs.logPair(getClass().getSimpleName(), e.getMessage());
        }
        return rootLayout;
    }

    public void populateFields() {
        userLabel.setText(user.getUsuario());
        nameInput.setText(user.getNombre());
        lastNameInput.setText(user.getApellido());
        phoneInput.setText(user.getTelefono());
        emailInput.setText(user.getCorreo());
        addressInput.setText(user.getDireccion());
        imagePath = user.getImagen();

        // An empty path leaves the layout's default avatar; Glide is bound to the session's
        // account activity, not to this fragment.
        if (!imagePath.equals("")) {
            Glide.with(AppSession.getInstance().cuenta).load(imagePath)
                    .into(avatarView);
        }
    }

    public void setImagePath(String url) {
        // Logs on entry; the closing log entry at the end is written whether or not the url was
        // usable.
        session.cuenta.logEvent(1, getClass().getSimpleName(), "setRutaImagen", "Entro");
        session.cuenta.logError("setRutaImagen:" + url);
        // A null or empty url changes nothing; only the exit log is written.
        if (url != null && !url.equals("")) {
            Bitmap currentImage = null;
            imagePath = url;

            try {
                // Any url containing "http" is downloaded; everything else is read as a local
                // image.
                if (url.contains("http")) {
                    session.cuenta.logError("Buscar imagen: " + url);
                    currentImage = session.configuracion.downloadImage(url, true);
                } else {
                    // Without a context nothing is read, so currentImage stays null and the avatar
                    // is set to no image below.
                    if (getContext() != null) {
                        //Cargar la imagen
                        session.cuenta.logError("Leer imagen: " + url);
                        // The image is decoded with 512 by 512 as its size arguments, and the
                        // saved copy is made from this decoded bitmap.
                        currentImage = session.configuracion.decodeImage(getContext(), url, 512, 512);
                        //Guardar la imagen
                        String name = session.getPerfil().id + user.id + user.getUsuario() + ".png";
                        File imageFile = session.configuracion.saveImage(currentImage, "imagenes", name);
                        session.cuenta.logError("HiloGuardarImagen: " + imageFile.toString());
                        // The saved file goes to a background SyncTask; the avatar is set without
                        // waiting for that task.
                        new SyncTask(imageFile).execute();
                    }
                }

                avatarView.setImageBitmap(currentImage);
            } catch (Exception e) {
                // Any failure in download, decoding or saving is shown as a snackbar instead of
                // being thrown.
                session.cuenta.showErrorSnackbar(2, e.getMessage());
            }
        }
        // Reuses the account's shared message object, overwriting its description before saving it
        // as a log entry.
        session.cuenta.message.description = "Salio";
        session.cuenta.messenger.saveLogEntry(session.cuenta.message);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        if (v == logoutLabel) {
            dialog = new ConfirmDialog();
            dialog.message = session.cliente.context.getString(R.string.cerrar_sesion_pregunta);

            if (getActivity() != null) {
                dialog.show(getActivity().getSupportFragmentManager(), session.cliente.context.getString(R.string.cerrar_sesion));
            }
        } else if (v == passwordLabel) {
            if (getActivity() != null) {
                ChangePasswordDialog dialog = new ChangePasswordDialog();
                dialog.show(getActivity().getSupportFragmentManager(), session.cliente.getChangePasswordText());
            }
        } else if (v == avatarView) {
            if (getActivity() != null) {
                // The user id is the request code, so the picked image is delivered to the account
                // activity's result handler under that code.
                int requestCode = user.id;

                //Elegir una imagen de la galeria
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // If no app can pick content, the click does nothing.
                if (intent.resolveActivity(session.cuenta.getPackageManager()) != null) {
                    session.cuenta.startActivityForResult(intent, requestCode);
                }
            }
        } else if (v == saveButton) {
            boolean isValid = false;

            // Type 2 needs only name and phone; type 1 needs all five fields; any other type
            // leaves isValid false, so nothing is saved. The checks are joined with &&, so they
            // stop at the first failing field and only that field shows an error.
            switch (session.usuario.idTipoUsuario) {
                case 2:
                    isValid = validateNotEmpty(nameInput) && validatePhone(phoneInput);
                    break;
                case 1:
                    isValid = validateNotEmpty(nameInput) && validateNotEmpty(lastNameInput) &&
                            validatePhone(phoneInput) && validateEmail(emailInput) &&
                            validateNotEmpty(addressInput);
                    break;
            }

            if (isValid) {
                //Llenar los datos
                user.imagen = imagePath;
                user.nombre = nameInput.getText().toString().trim();
                user.apellido = lastNameInput.getText().toString().trim();
                user.telefono = phoneInput.getText().toString().trim();
                user.correo = emailInput.getText().toString().trim();
                user.direccion = addressInput.getText().toString().trim();

                //Hilo de edicion de usuario
                new ClientTask(4).execute();
            }
        }
    }

    /**
     * A view stays null if its id is not in the inflated layout; any failure is logged rather than
     * thrown.
     */
    public final void findViews() {
        try {
            avatarView = rootLayout.findViewById(R.id.imaUsuario);
            userLabel = rootLayout.findViewById(R.id.lblUsuario);
            passwordLabel = rootLayout.findViewById(R.id.lblClave);

            nameInput = rootLayout.findViewById(R.id.edtNombre);
            lastNameInput = rootLayout.findViewById(R.id.edtApellido);
            phoneInput = rootLayout.findViewById(R.id.edtTelefono);
            emailInput = rootLayout.findViewById(R.id.edtCorreo);
            addressInput = rootLayout.findViewById(R.id.edtDireccion);

            logoutLabel = rootLayout.findViewById(R.id.lblCerrarSesion);
            saveButton = rootLayout.findViewById(R.id.btnGuardar);
        } catch (Exception e) {
            AppPrefs prefs = AppPrefs.getInstance(getContext());
            prefs.logPair(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Sets or clears the field's error so it reflects the latest check; returns true only for text
     * that is not blank.
     */
    public final boolean validateNotEmpty(EditText input) {
        boolean valid = false;

        // A field of only spaces fails too, as it would be saved trimmed as "".
        if (input.getText().toString().trim().equals("")) {
            input.setError(AppContext.getInstance(getContext()).getRequiredFieldsMessage());
        } else {
            valid = true;
            input.setError(null);
        }

        return valid;
    }

    /**
     * Counts characters of the untrimmed text, so any ten characters pass, e.g. "555 123 45"; nine
     * characters fail and show the ten-digit error.
     */
    public final boolean validatePhone(EditText input) {
        boolean valid;

        if (input.getText().toString().length() < 10) {
            valid = false;
            input.setError(session.cliente.context.getString(R.string.error_10digitos));
        } else {
            valid = true;
            input.setError(null);
        }

        return valid;
    }

    private boolean validateEmail(EditText input) {
        boolean valid;

        String mail = "[a-z0-9]+(\\.[a-z0-9]+)*@(([a-z]+)\\.([a-z]+))+";
        Pattern pattern = Pattern.compile(mail);
        Matcher matcher = pattern.matcher(input.getText().toString());

        if (matcher.find()) {
            valid = true;
            input.setError(null);
        } else {
            valid = false;
            input.setError(session.cliente.context.getString(R.string.error_correo));
        }

        return valid;
    }

}
