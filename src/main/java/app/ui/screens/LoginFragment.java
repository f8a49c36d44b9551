/*
 * Builds one form that switches between login and registration. onCreateView lifts the form out of
 * the a_login layout, renders it with loadLogin and only then attaches the listeners. From then
 * on, each text or checkbox change runs readForm, which writes the form into the user that
 * parametro selects. The switch button flips parametro and renders again. The send button reads
 * the form once more and starts a ClientTask for the chosen action.
 */
package app.ui.screens;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.model.AppPrefs;
import app.model.AppSession;
import app.model.UsuarioCliente;
import app.sync.ClientTask;

import top.inri.poramoramaria.R;

/**
 * Login form (parametro 1) or registration form (any other value). Every edit is copied at once
 * into appState.usuario (login) or appState.usuarioSecundario (registration), because
 * LoginCliente.onKey, the Enter key of the password, starts the login without reading the form.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, TextWatcher,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Fetched once, when the fragment is constructed.
     */
    public AppSession session = AppSession.getInstance();
    public LinearLayout rootLayout;
    public EditText userInput, passwordInput;
    public CheckBox rememberBox;
    public Button sendButton, switchButton;

    /**
     * 1 selects login; onClick flips it between 1 and 2, and readForm and loadLogin treat any
     * value other than 1 as registration.
     */
    public int parametro = 1;

    public LoginFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // a_login is the activity's layout too: this page is only its form
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.a_login, container, false);
            rootLayout = layout.findViewById(R.id.llLogin);
            // A view that still has a parent cannot be returned as the fragment's view, so it is
            // detached from the inflated layout first.
            layout.removeView(rootLayout);
            // Forced visible, whatever visibility a_login gives it.
            rootLayout.setVisibility(View.VISIBLE);

            userInput = rootLayout.findViewById(R.id.txtUsuario);
            passwordInput = rootLayout.findViewById(R.id.txtClave);
            rememberBox = rootLayout.findViewById(R.id.chxRecordar);
            sendButton = rootLayout.findViewById(R.id.btnEntrar);
            switchButton = rootLayout.findViewById(R.id.btnRegistrar);

            // Runs before the listeners are attached, so the first setText calls do not fire
            // readForm.
            loadLogin();
            userInput.addTextChangedListener(this);
            passwordInput.addTextChangedListener(this);
            rememberBox.setOnCheckedChangeListener(this);
            sendButton.setOnClickListener(this);
            switchButton.setOnClickListener(this);
        } catch (Exception e) {
            // Any failure is logged under the class name, and whatever rootLayout holds is
            // returned, null if the failure came before it was found.
            AppPrefs prefs = AppPrefs.getInstance(getContext());
            prefs.logPair(getClass().getSimpleName(), e.getMessage());
        }
        return rootLayout;
    }

    /**
     * Renders the form for parametro and the user it fills. Before the view exists this does
     * nothing; onCreateView calls it then.
     */
    public void loadLogin() {
        // Also covers an onCreateView that failed before finding the form.
        if (rootLayout == null) {
            return;
        }
        boolean login = parametro == 1;
        if (login && session.usuario == null) {
            session.usuario = new UsuarioCliente();
        } else if (!login && session.usuarioSecundario == null) {
            session.usuarioSecundario = new UsuarioCliente();
        }
        // The user is created on first use, so each form always has an object to fill.
        UsuarioCliente user = login ? session.usuario : session.usuarioSecundario;
        // Read before the first setText, which copies the whole form into the user
        String name = user.getUsuario();
        String key = user.getClave();
        // recordar 0 means remember, matching what readForm writes.
        boolean remember = user.recordar == 0;

        // After a switch the listeners are live, so each of these three calls runs readForm.
        // Example: switching to registration while the password box still holds the login text,
        // setText(name) writes name and that old text into usuarioSecundario. setText(key) then
        // restores key, and setChecked rewrites recordar.
        userInput.setText(name);
        passwordInput.setText(key);
        rememberBox.setChecked(remember);
        // Hidden for registration, yet readForm still writes recordar from its checked state.
        rememberBox.setVisibility(login ? View.VISIBLE : View.GONE);
        sendButton.setText(login ? R.string.login : R.string.registrarse);
        switchButton.setText(login ? R.string.registrarse : R.string.login);
        // Only the login form starts the login with Enter
        passwordInput.setOnKeyListener(login && getActivity() instanceof View.OnKeyListener
                ? (View.OnKeyListener) getActivity() : null);

        // Each render, including each switch, stores this log entry through
        // session.cuenta.messenger.
        session.cuenta.message.description = "Salio";
        session.cuenta.messenger.saveLogEntry(session.cuenta.message);
    }

    public final void readForm() {
        // While that user is still null nothing is written.
        UsuarioCliente user = parametro == 1 ? session.usuario : session.usuarioSecundario;
        if (user != null) {
            // The user name is trimmed; the password is kept exactly as typed.
            user.usuario = userInput.getText().toString().trim();
            user.clave = passwordInput.getText().toString();
            // 0 = remember the user, 1 = don't
            user.recordar = rememberBox.isChecked() ? 0 : 1;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == switchButton) {
            parametro = parametro == 1 ? 2 : 1;
            loadLogin();
        } else if (v == sendButton) {
            // Reads the form once more, so the task starts from the latest field values.
            readForm();
            if (parametro == 1) {
                session.cuenta.logMessage(1, "Validando usuario...");
                // Code 6 goes with the login path and 5 with registration; each logs its progress
                // message first.
                new ClientTask(6).execute();
            } else {
                session.cuenta.logMessage(1, "Registrando usuario...");
                new ClientTask(5).execute();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps recordar in step with the checkbox.
        readForm();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Copies the whole form, not just the changed field, after every edit.
        readForm();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
