/*
 * A full-screen start screen that brands itself by a configured category, records the database
 * version in preferences and then sends the user on. onCreate builds the window and views, and
 * onResume starts a ClientTask. onIconsLoaded moves the progress bar and footer text. update
 * restores generic branding and either starts a SyncTask or opens LoginCliente, depending on login
 * settings and saved user data. showResults opens Detalle, Main or Perfil and finishes this
 * activity.
 */
package top.selvizo.apps.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.repository.DataRepository;
import app.main.MainActivity;
import app.model.Content;
import app.model.UsuarioCliente;
import app.sync.ClientTask;
import app.sync.SyncTask;
import top.inri.poramoramaria.R;

public class Actualizar extends MainActivity {
    /**
     * Both views are bound in onCreate after setContentView and are restyled by update, so they
     * are null before onCreate runs.
     */
    public TextView titleLabel;
    public ImageView coverImage;

    /**
     * Synchronized, so concurrent calls run their routing and finish() one at a time.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public synchronized void showResults() {
        super.showResults();
        fab.setVisibility(View.GONE);
        footerLabel.setText(repository.context.getString(R.string.bienvenido));

        // With no profile id above 0, Perfil opens instead of any content screen.
        if (appState.getPerfil().id > 0) {
            try {
                Bundle extras = getIntent().getExtras();
                // Both missing extras and a missing "id" key give 0, because Bundle.getInt
                // defaults to 0.
                int id = extras != null ? extras.getInt("id") : 0;

                // Any exception from these lookups, including a null content reaching content.id,
                // is caught below and routes to Main.
                Content content = DataRepository.getContentInstance().getContent(appState.getPerfil().id, id);
                // Detalle opens only for a requested content that exists; otherwise Main opens.
                if (content.id <= 0) {
                    preferences.openActivity(Main.class);
                } else {
                    content.details = DataRepository.getContentDetailInstance().getContentDetails(content.personId, content.id);
                    // appState.contenido is the shared slot that Agregar later reads as its
                    // product, so the details must be attached first.
                    appState.contenido = content;
                    preferences.openActivity(Detalle.class);
                }
            } catch (Exception e) {
                logMessage(2, e.getMessage());
                preferences.openActivity(Main.class);
            }
        } else {
            preferences.openActivity(Perfil.class);
        }

        message.description = "Salio";
        messenger.saveLogEntry(message);
        // Finishing after opening the next screen keeps this one off the back stack.
        finish();
    }

    @Override
    public void initData(String contextName) {
        super.initData(contextName);
        logMessage(1, "Perfiles: " + DataRepository.getProfileInstance().getProfiles().size());

        // A non-numeric version string makes parseInt throw out of initData, and so out of
        // onCreate.
        int version = Integer.parseInt(repository.getDatabaseVersion());
        messenger.editor.putInt("baseDatos", version);
        // commit writes the value before the next line reads it back from the same preferences,
        // with 0 if the key is absent.
        messenger.editor.commit();
        logMessage(1, "Version BD: " + messenger.prefs.getInt("baseDatos", 0));

        message.description = "Salio";
        messenger.saveLogEntry(message);
    }

    @Override
    public void onIconsLoaded(Integer[] values, String message) {
        // values needs at least two entries; the secondary bar is their sum, so {10, 5} gives
        // progress 10 and secondary 15 out of the max of 30.
        progressBar.setProgress(values[0]);
        progressBar.setSecondaryProgress(values[1] + values[0]);
        footerLabel.setText(message);

        // this.message is the log entry field; the parameter of the same name becomes its
        // description.
        this.message.description = message;
        messenger.saveLogEntry(this.message);
    }

    @Override
    public void onCreate(Bundle savedState) {
        // The window feature and flags are set before super.onCreate and setContentView, which
        // Android requires for requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedState);
        setContentView(R.layout.a_actualizar);
        // initData runs after the layout is set and before addComponents, and it logs the profile
        // count and stores the database version.
        initData(this.getClass().getSimpleName());
        super.addComponents();

        titleLabel = findViewById(R.id.lblTitulo);
        coverImage = findViewById(R.id.imaPortada);

        fab.setVisibility(View.GONE);
        footerLabel.setText(repository.getName());
        progressBar.setMax(30);
        progressBar.setProgress(0);

        try {
            // The category resource is used as an index into a_autor, so category 2 picks the
            // third entry; a non-numeric value or an out-of-range index lands in the catch, which
            // keeps the default visuals and skips the log entry below.
            int category = Integer.parseInt(repository.context.getString(R.string.id_categoria));
            titleLabel.setText(repository.context.getResources().getStringArray(R.array.a_autor)[category]);

            // Background, logo and title colour depend on the configured category
            if (category == 1) {
                pager.setBackgroundResource(R.drawable.autor_selvizo_fondo);
                coverImage.setImageResource(R.drawable.autor_selvizo_logo);
            } else if (category == 2) {
                pager.setBackgroundResource(R.drawable.autor_apmo_fondo);
                coverImage.setImageResource(R.drawable.autor_apmo_logo);
                // Category 1 keeps the default title colour, and any category other than 1, 2 or 3
                // keeps the default background and logo too.
                titleLabel.setTextColor(accentColor);
            } else if (category == 3) {
                pager.setBackgroundResource(R.drawable.autor_inri_fondo);
                coverImage.setImageResource(R.drawable.autor_inri_logo);
                titleLabel.setTextColor(accentColor);
            }

            message.description = "Salio";
            messenger.saveLogEntry(message);
        } catch (Exception e) {
            logMessage(2, e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new ClientTask with argument 0.
        new ClientTask(0).execute();

        message.description = "Salio";
        messenger.saveLogEntry(message);
    }

    @Override
    public void update() {
        super.update();
        // Replaces the category branding set in onCreate with the generic background, launcher
        // logo, app name and white title.
        pager.setBackgroundResource(R.drawable.fondo_portada);
        coverImage.setImageResource(R.drawable.ic_launcher_foreground);
        titleLabel.setText(repository.getName());
        titleLabel.setTextColor(Color.WHITE);

        // Login is needed only when the login type is above 0 and the session setting is 1. For
        // example, with type 1, setting 1 and no "logeado" key, the default 1 fails the == 0 test
        // and LoginCliente opens.
        if (repository.getLoginType() > 0) {
            if (messenger.prefs.getInt("confi_sesion",
                    Integer.parseInt(getBaseContext().getString(R.string.app_sesion))) == 1) {
                if (messenger.prefs.getInt("logeado", 1) == 0) {
                    UsuarioCliente user = appState.usuario;
                    // A null user falls through to the login screen.
                    if (user != null) {
                        if (user.id > 0) {
                            new SyncTask().execute();

                            message.description = "Salio";
                            messenger.saveLogEntry(message);
                            return;
                        }
                        // Restore the user from the saved preferences
                        if (appState.publicacionCuenta.prefs.getInt("usu_id", 0) > 0) {
                            // Fills the existing appState.usuario, which was checked non-null
                            // above, from the saved account before syncing.
                            appState.usuario.id = appState.publicacionCuenta.prefs.getInt("usu_id", 0);
                            appState.usuario.usuario = appState.publicacionCuenta.getUserName();
                            appState.usuario.clave = appState.publicacionCuenta.getUserKey();
                            new SyncTask().execute();

                            message.description = "Salio";
                            messenger.saveLogEntry(message);
                            return;
                        }
                    }
                }
                // Opens LoginCliente with request code 1 and closes this screen.
                preferences.openForResult(LoginCliente.class, 1);
                finish();

                message.description = "Salio";
                messenger.saveLogEntry(message);
                return;
            }
        }
        // Reached when the login type is 0 or less or the session setting is not 1.
        new SyncTask().execute();

        message.description = "Salio";
        messenger.saveLogEntry(message);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setLoading(boolean visible) {
        try {
            // GONE also frees the bar's layout space; any failure here is logged with the
            // "pbProgreso:" prefix rather than thrown.
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            logMessage(2, "pbProgreso: " + e.getMessage());
        }
    }
}
