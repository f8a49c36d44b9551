/*
 * Edits the signed-in client's account: it shows a single ClientProfileFragment page, saves the
 * user's data and changes the password through HTTP GET calls to a web service, and signs the user
 * out. save and update both build a query string from appState.usuario and the current profile id,
 * pass every value through encode, fetch the reply, parse it with Gson into RespuestaWS and show
 * its message in a snackbar. The password dialog's result is stored in nuevaClave before
 * ClientTask(2) is started, and update reads the new password from that field.
 */
package top.selvizo.apps.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.db.mapper.DataManager;
import app.dialogs.ChangePasswordDialog;
import app.ui.screens.ClientProfileFragment;
import com.google.gson.Gson;
import app.main.ErrorLogger;
import app.main.MainActivity;
import app.model.RespuestaWS;
import app.model.UsuarioCliente;
import app.data.repository.DataRepository;
import app.sync.ClientTask;
import top.inri.poramoramaria.R;

public class PerfilCliente extends MainActivity {

	/**
	 * Created in onCreate; showResults and onActivityResult call it, so both depend on onCreate
	 * having run first.
	 */
	public ClientProfileFragment clienteFragment;
	/**
	 * Holds the new password accepted by the dialog, or an empty string when the dialog's checks
	 * failed; update sends it as NClave.
	 */
	public String nuevaClave;

	@Override
	public void showResults() {
		super.showResults();
		String imagen = appState.titulo;
		// A null or empty appState.titulo leaves the image unchanged.
		if (!(imagen == null ? "" : imagen).equals("")) {
			clienteFragment.setImagePath(imagen);
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void save() {
		super.save();
		DataRepository repositorio = DataRepository.getClientInstance();
		UsuarioCliente usuario = appState.usuario;
		int idPerfil = appState.getPerfil().id;
		DataManager servicio = (DataManager) repositorio.store;
		// Every field, including the stored password and the app's version code, goes as an
		// encoded query parameter to the save endpoint.
		String url = ("http://www.vendor.example/php/empresa/ws_guardar_cliente.php?" +
				"IdPer=" + servicio.encode(String.valueOf(idPerfil)) + "&IdUsu=" + servicio.encode(String.valueOf(usuario.id))
				+ "&Usuario=" + servicio.encode(usuario.getUsuario()) + "&Clave=" + servicio.encode(usuario.getClave())
				+ "&Nombre=" + servicio.encode(usuario.getNombre()) + "&Apellido=" + servicio.encode(usuario.getApellido())
				+ "&Telefono=" + servicio.encode(usuario.getTelefono()) + "&Correo=" + servicio.encode(usuario.getCorreo())
				+ "&Direccion=" + servicio.encode(usuario.getDireccion()) + "&Imagen=" + servicio.encode(usuario.getImagen())
				+ "&Version=" + servicio.encode(String.valueOf(servicio.context.getVersionCode())));
		RespuestaWS respuesta = null;
		// Without a connection nothing is sent and respuesta stays null, so no snackbar appears;
		// only the no-connection message is logged.
		if (servicio.checkInternet()) {
			String json = "";
			try {
				json = servicio.fetchHtml(url);
				// A reply that does not parse makes fromJson or toString throw; the catch then
				// sets an empty RespuestaWS, so a snackbar is still shown.
				respuesta = new Gson().fromJson(json, RespuestaWS.class);
				servicio.prefs.logTriple("DatUsuarioCliente", respuesta.toString(), json);
			} catch (Exception e) {
				respuesta = new RespuestaWS();
				ErrorLogger.logException(e, new StringBuilder("mRegistro: "), servicio.prefs, "DatUsuarioCliente", json);
			}
		} else {
			servicio.prefs.logPair("DatUsuarioCliente", servicio.context.getNoConnectionMessage());
		}
		if (respuesta != null) {
			appState.cuenta.showSnackbar(respuesta.getMensaje());
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		super.onDialogPositiveClick(dialog);
		// Dialogs here are matched by their fragment-manager tag, not by a stored reference.
		if (dialog == getSupportFragmentManager().findFragmentByTag(repository.getChangePasswordText())) {
			ChangePasswordDialog passwordDialog = (ChangePasswordDialog) dialog;
			String clave;
			// A new password is accepted only if the typed current password equals the stored one
			// and both new entries are equal; for example, new abc with confirm abd gives an empty
			// clave and the error snackbar.
			if (passwordDialog.passwordInput.getText().toString().equals(passwordDialog.settings.usuario.getClave())
					&& passwordDialog.newPasswordInput.getText().toString().equals(passwordDialog.confirmPasswordInput.getText().toString())) {
				clave = passwordDialog.newPasswordInput.getText().toString();
			} else {
				clave = "";
			}
			nuevaClave = clave;
			// An empty new password fails this check too, so the request is never started with a
			// blank password.
			if (!clave.equals("")) {
				new ClientTask(2).execute();
			} else {
				showSnackbar(repository.context.getString(R.string.error_guardar));
			}
		} else if (dialog == getSupportFragmentManager().findFragmentByTag(repository.context.getString(R.string.cerrar_sesion))) {
			// Sign-out replaces the user with a fresh UsuarioCliente, blanks the stored username
			// and password, sets both login flags to 1 and closes every activity in the task.
			appState.usuario = new UsuarioCliente();
			messenger.editor.putString("usu_usuario", "");
			messenger.editor.commit();
			messenger.editor.putString("usu_clave", "");
			messenger.editor.commit();
			messenger.setLoggedIn(1);
			messenger.setRememberUser(1);
			finishAffinity();
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code that returns OK is handled; a missing intent or URI throws inside the
		// try and is only logged.
		if (resultCode == RESULT_OK) {
			try {
				Uri uri = data.getData();
				if (!uri.toString().equals("")) {
					// The picked image's URI is kept in appState.usuario.imagen, which save later
					// sends as Imagen.
					appState.usuario.imagen = uri.toString();
					clienteFragment.setImagePath(uri.toString());
				}
			} catch (Exception e) {
				logMessage(2, e.getMessage());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuIconRes = R.drawable.atras;
		searchIconRes = R.drawable.buscar;
		initData(getClass().getSimpleName());

		setTheme(preferences.getThemeId());
		setContentView(R.layout.a_generico);
		super.addComponents();

		clienteFragment = new ClientProfileFragment();
		pageAdapter.addPage(clienteFragment, repository.getClienteTitle());

		pager.setAdapter(pageAdapter);
		tabLayout.setVisibility(View.GONE);

		toolbar.setTitle(repository.getClienteTitle());
		setSupportActionBar(toolbar);

		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void onResume() {
		super.onResume();
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void update() {
		super.update();
		DataRepository repositorio = DataRepository.getClientInstance();
		UsuarioCliente usuario = appState.usuario;
		// Sends the current password as Clave and the new one as NClave.
		String clave = nuevaClave;
		int idPerfil = appState.getPerfil().id;
		DataManager servicio = (DataManager) repositorio.store;
		String url = ("http://www.vendor.example/php/empresa/ws_cambiar_clave.php?" +
				"IdPer=" + servicio.encode(String.valueOf(idPerfil)) + "&IdUsu=" + servicio.encode(String.valueOf(usuario.id))
				+ "&Usuario=" + servicio.encode(usuario.getUsuario()) + "&Clave=" + servicio.encode(usuario.getClave())
				+ "&NClave=" + servicio.encode(clave)
				+ "&Version=" + servicio.encode(String.valueOf(servicio.context.getVersionCode())));
		RespuestaWS respuesta = null;
		if (servicio.checkInternet()) {
			String json = "";
			try {
				json = servicio.fetchHtml(url);
				respuesta = new Gson().fromJson(json, RespuestaWS.class);
				servicio.prefs.logTriple("DatUsuarioCliente", respuesta.toString(), json);
			} catch (Exception e) {
				respuesta = new RespuestaWS();
				ErrorLogger.logException(e, new StringBuilder("mRegistro: "), servicio.prefs, "DatUsuarioCliente", json);
			}
		} else {
			servicio.prefs.logPair("DatUsuarioCliente", servicio.context.getNoConnectionMessage());
		}
		if (respuesta != null) {
			// Accepted: the new password is the one checked next time and remembered for the login
			if ("OK".equals(respuesta.getMensaje())) {
				usuario.clave = clave;
				if (usuario.recordar == 0) messenger.setUserKey(clave);
			}
			showSnackbar(respuesta.getMensaje());
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}
	
}
