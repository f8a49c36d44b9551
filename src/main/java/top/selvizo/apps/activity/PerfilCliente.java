package top.selvizo.apps.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.db.mapper.DataManager;
import db.ServiceManager;
import dialogs.PasswordDialog;
import forms.ClienteFragment;
import info.AppInfo;
import json.JsonMapper;
import main.ErrorLog;
import app.main.MainActivity;
import model.Messenger;
import model.Respuesta;
import model.Usuario;
import app.data.repository.DataRepository;
import app.sync.ClientTask;
import text.Strings;
import top.inri.poramoramaria.R;

public class PerfilCliente extends MainActivity {

	public ClienteFragment clienteFragment;
	public String nuevaClave;

	@Override
	public void logSettings() {
		super.logSettings();
		String imagen = appState.imagenCliente;
		if (!(imagen == null ? "" : imagen).equals("")) {
			clienteFragment.setImagen(imagen);
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void logSave() {
		super.logSave();
		DataRepository repositorio = DataRepository.getClientInstance();
		Usuario usuario = appState.usuario;
		int idPerfil = appState.getPerfil().id;
		ServiceManager servicio = (DataManager) repositorio.dataManager;
		String url = Strings.concat("http://www.vendor.example/php/empresa/ws_guardar_cliente.php?",
				"IdPer=" + servicio.encode(String.valueOf(idPerfil)) + "&IdUsu=" + servicio.encode(String.valueOf(usuario.id))
				+ "&Usuario=" + servicio.encode(usuario.getUsuario()) + "&Clave=" + servicio.encode(usuario.getClave())
				+ "&Nombre=" + servicio.encode(usuario.getNombre()) + "&Apellido=" + servicio.encode(usuario.getApellido())
				+ "&Telefono=" + servicio.encode(usuario.getTelefono()) + "&Correo=" + servicio.encode(usuario.getCorreo())
				+ "&Direccion=" + servicio.encode(usuario.getDireccion()) + "&Imagen=" + servicio.encode(usuario.getImagen())
				+ "&Version=" + servicio.encode(String.valueOf(((AppInfo) servicio.appInfo).getVersionCode())));
		Respuesta respuesta = null;
		if (servicio.isConnected()) {
			String json = "";
			try {
				json = servicio.download(url);
				respuesta = new JsonMapper().fromJson(json, Respuesta.class);
				((Messenger) servicio.messenger).logResponse("DatUsuarioCliente", respuesta.toString(), json);
			} catch (Exception e) {
				respuesta = new Respuesta();
				Messenger registro = (Messenger) servicio.messenger;
				ErrorLog.log(e, android.support.v4.media.c_2.a("mRegistro: "), registro, "DatUsuarioCliente", json);
			}
		} else {
			((Messenger) servicio.messenger).logOffline("DatUsuarioCliente", ((AppInfo) servicio.appInfo).getNoConnectionText());
		}
		if (respuesta != null) {
			appState.actividad.showMessage(respuesta.getMensaje());
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		super.onDialogPositiveClick(dialog);
		if (dialog == r().I(repository.getPasswordTag())) {
			PasswordDialog passwordDialog = (PasswordDialog) dialog;
			String clave;
			if (passwordDialog.currentPassword.getText().toString().equals(passwordDialog.appState.usuario.getClave())
					&& passwordDialog.newPassword.getText().toString().equals(passwordDialog.confirmPassword.getText().toString())) {
				clave = passwordDialog.newPassword.getText().toString();
			} else {
				clave = "";
			}
			nuevaClave = clave;
			if (!clave.equals("")) {
				new ClientTask(2).execute();
			} else {
				showMessage(repository.context.getString(R.string.error_guardar));
			}
		} else if (dialog == r().I(repository.context.getString(R.string.cerrar_sesion))) {
			appState.usuario = new Usuario();
			messenger.editor.putString("usu_usuario", "");
			messenger.editor.commit();
			messenger.editor.putString("usu_clave", "");
			messenger.editor.commit();
			messenger.setSessionState(1);
			messenger.setLoginState(1);
			finishAffinity();
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				Uri uri = data.getData();
				if (!uri.toString().equals("")) {
					appState.getPerfil().imagen = uri.toString();
					clienteFragment.setImagen(uri.toString());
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
		super.addComponents();

		setTheme(preferences.getThemeResource());
		setContentView(R.layout.a_generico);

		clienteFragment = new ClienteFragment();
		pageAdapter.addPage(clienteFragment, repository.getTitle());

		pager.setAdapter(pageAdapter);
		tabLayout.setVisibility(View.GONE);

		toolbar.setTitle(repository.getClienteTitle());
		x(toolbar);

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
	public void logUpdate() {
		super.logUpdate();
		DataRepository repositorio = DataRepository.getClientInstance();
		Usuario usuario = appState.usuario;
		String clave = nuevaClave;
		int idPerfil = appState.getPerfil().id;
		ServiceManager servicio = (DataManager) repositorio.dataManager;
		String url = Strings.concat("http://www.vendor.example/php/empresa/ws_cambiar_clave.php?",
				"IdPer=" + servicio.encode(String.valueOf(idPerfil)) + "&IdUsu=" + servicio.encode(String.valueOf(usuario.id))
				+ "&Usuario=" + servicio.encode(usuario.getUsuario()) + "&Clave=" + servicio.encode(usuario.getClave())
				+ "&NClave=" + servicio.encode(clave)
				+ "&Version=" + servicio.encode(String.valueOf(((AppInfo) servicio.appInfo).getVersionCode())));
		Respuesta respuesta = null;
		if (servicio.isConnected()) {
			String json = "";
			try {
				json = servicio.download(url);
				respuesta = new JsonMapper().fromJson(json, Respuesta.class);
				((Messenger) servicio.messenger).logResponse("DatUsuarioCliente", respuesta.toString(), json);
			} catch (Exception e) {
				respuesta = new Respuesta();
				Messenger registro = (Messenger) servicio.messenger;
				ErrorLog.log(e, android.support.v4.media.c_2.a("mRegistro: "), registro, "DatUsuarioCliente", json);
			}
		} else {
			((Messenger) servicio.messenger).logOffline("DatUsuarioCliente", ((AppInfo) servicio.appInfo).getNoConnectionText());
		}
		if (respuesta != null) {
			showMessage(respuesta.getMensaje());
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}
	
}
