/*
 * Login screen. initData reads the launch parameter, and onCreate hands it to a single
 * LoginFragment page. When the stored remember flag is 0, onCreate rebuilds the user from the
 * stored name and key into appState.usuario and starts ClientTask with code 6. Pressing Enter
 * starts the same task, and update resets the fragment's parameter to 1 and reloads its login.
 */
package top.selvizo.apps.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.main.MainActivity;
import app.model.UsuarioCliente;
import app.ui.screens.LoginFragment;
import app.sync.ClientTask;
import top.inri.poramoramaria.R;

public class LoginCliente extends MainActivity implements View.OnKeyListener {
	
	public int parametro;
	public LoginFragment loginFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData runs before the fragment is built, so parametro is already set when it is
        // copied into the fragment below.
        initData(this.getClass().getSimpleName());
        super.addComponents();

        try {
            loginFragment = new LoginFragment();
            loginFragment.parametro = parametro;
            String title = repository.context.getString(R.string.login);
            pageAdapter.fragments.add(loginFragment);
            pageAdapter.titles.add(title);
            pager.setAdapter(pageAdapter);
            tabLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            logError(e.getMessage());
        }
        message.description = "Salio";
        messenger.saveLogEntry(message);

        // Inicia sesión con los datos guardados
        if(messenger.getRememberUser() == 0) {
            UsuarioCliente usuario = new UsuarioCliente();
            usuario.usuario = messenger.getUserName();
            usuario.clave = messenger.getUserKey();
            usuario.recordar = messenger.getRememberUser();
            appState.usuario = usuario;
            new ClientTask(6).execute();
        }
    }

	@Override
	public void initData(String classname) {
		super.initData(classname);

        setTheme(preferences.getThemeId());
        setContentView(R.layout.a_login);

        try {
            // With no extras the value is 1, while extras without a "parametro" key give 0, the
            // Bundle.getInt default.
            parametro = getIntent().getExtras() == null ? 1 : getIntent().getExtras().getInt("parametro");
        } catch (Exception e) {
            logError(e.getMessage());
        }
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
    public void update() {
        super.update();

        loginFragment.parametro = 1;
        loginFragment.loadLogin();
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down event of Enter is consumed; every other key returns false so the view
        // handles it.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			try {
				logMessage(1, "Validando usuario...");
				new ClientTask(6).execute();
			} catch (Exception e) {
				logMessage(2, e.getMessage());
			}
			return true;
		}
		return false;
	}
}
