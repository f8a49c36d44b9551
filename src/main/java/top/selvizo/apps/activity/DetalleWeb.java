/*
 * Shows a single-page content feed for the social profile held in appState.redSocial. onCreate
 * runs initData for theme, layout and profile, builds the one page and the toolbar, then starts a
 * ClientTask with code 1. search fetches the profile's RSS feed into appState.contenidosLista, and
 * showResults and onResume reload the page's adapter from it. Almost every step ends by logging
 * the shared message with description "Salio".
 */
package top.selvizo.apps.activity;

import android.os.Bundle;
import android.view.View;

import fragments.ContentFragment;
import app.adapters.FeedAdapter;
import app.main.MainActivity;
import app.model.PerfilRedSocial;
import app.model.RespuestaWS;
import app.sync.ClientTask;
import top.inri.poramoramaria.R;

public class DetalleWeb extends MainActivity {

	public PerfilRedSocial socialProfile;
	public ContentFragment<FeedAdapter> contentFragment;
	
	@Override
	public void initData(String classname) {
		super.initData(classname);

		setTheme(preferences.getThemeId());
		setContentView(R.layout.a_detalle);
		
		menuIconRes = R.drawable.atras;
		// Later callbacks use socialProfile without a null check, so appState.redSocial must be set
		// before this screen opens.
		socialProfile = appState.redSocial;
		appState.nombreCliente = "";
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}
	
	@Override
	public void refresh() {
		super.refresh();

		preferences.openActivity(Detalle.class);
		preferences.close();
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void search() {
		super.search();

		try {
			// A profile with an empty RSS address skips the fetch, while a null address or a null
			// profile throws and is only logged by the catch.
			if(!socialProfile.getRss().equals("")) {
				RespuestaWS respuesta = preferences.fetchFeed(socialProfile.getRss());
				message.description = "ObjRespuestaWS";
				message.content = respuesta.toString();
				messenger.saveLogEntry(message);

				appState.contenidosLista = respuesta.getContenidos();
				// An empty content list makes get(0) throw after appState.contenidosLista has
				// already been replaced, so the new list is kept and the error is logged at level
				// 2.
				String cadena = appState.contenidosLista.get(0).toString();
				message.description = "lstContenido";
				message.content = cadena;
				messenger.saveLogEntry(message);
			}
		} catch (Exception e) {
			logMessage(2, e.getMessage());
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}
	
	@Override
	public void showResults() {
		super.showResults();

		// The reload is skipped while the fragment's adapter is still null.
		if(contentFragment.adapter != null) {
			contentFragment.adapter.loadItems();
			contentFragment.adapter.notifyDataSetChanged();
		}

		fab.setVisibility(View.GONE);
		helpLayout.setVisibility(View.GONE);
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData(this.getClass().getSimpleName());
		super.addComponents();

		contentFragment = new ContentFragment();
		pageAdapter.addPage(contentFragment, repository.context.getString(R.string.contenido));
		pager.setAdapter(pageAdapter);
		tabLayout.setVisibility(View.GONE);
		String title = socialProfile.getRedSocial().nombre;
		toolbar.setTitle(title == null ? "" : title);
		setSupportActionBar(toolbar);
		message.description = "Salio";
		messenger.saveLogEntry(message);
		new ClientTask(1).execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// appState.conectado works as a one-shot flag: the page reloads once and the flag is
		// cleared, so later resumes skip the reload.
		if(appState.conectado) {
			if(contentFragment.adapter != null) {
				contentFragment.adapter.loadItems();
				contentFragment.adapter.notifyDataSetChanged();
			}

			appState.conectado = false;
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}
}
