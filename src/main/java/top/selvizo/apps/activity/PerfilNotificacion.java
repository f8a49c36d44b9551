/*
 * Lists the user's notifications on one page with a search button. Tapping the button or
 * confirming the filter dialog sets the name filter in appState and starts ClientTask(1), which
 * also runs on every resume. search fetches notifications for the session and stores the filtered
 * result for the current profile in appState.categorias. showResults makes the page's adapter
 * reload, and save stores appState.categoriaActual.
 */
package top.selvizo.apps.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.dialogs.SearchDialog;
import fragments.NotificationsFragment;
import app.main.MainActivity;
import app.data.repository.DataRepository;
import app.sync.ClientTask;
import top.inri.poramoramaria.R;

public class PerfilNotificacion extends MainActivity {

	public NotificationsFragment notificationsFragment;
	public SearchDialog filterDialog;

	@Override
	public void showResults() {
		super.showResults();
		if (notificationsFragment.adapter != null) {
			notificationsFragment.adapter.loadItems();
			notificationsFragment.adapter.notifyDataSetChanged();
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}
    
    @Override
    public void search() {
		super.search();
		messenger.setFilter(0);
		DataRepository notificationRepository = DataRepository.getNotificationInstance();
		// Uses 0 instead of session.id only when appState.usuario is null.
		notificationRepository.fetchNotifications(appState.usuario != null ? session.id : 0);
		appState.categorias = notificationRepository.search(appState.getPerfil().id, appState.getNombreCliente());
		message.description = "Salio";
		messenger.saveLogEntry(message);

	}

	@Override
	public void save() {
		super.save();

		DataRepository.getNotificationInstance().saveNotification(appState.categoriaActual);
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		super.onDialogPositiveClick(dialog);
		if (dialog == filterDialog) {
			appState.nombreCliente = filterDialog.getSearchText();
			new ClientTask(1).execute();
		}

		message.description = "Salio";
		messenger.saveLogEntry(message);

	}

    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		menuIconRes = R.drawable.atras;
		searchIconRes = R.drawable.buscar;
		initData(getClass().getSimpleName());
		// The filter is cleared on every start, so the first listing is unfiltered.
		appState.nombreCliente = "";
		
		setTheme(preferences.getThemeId());
		setContentView(R.layout.a_generico);
		super.addComponents();

		notificationsFragment = new NotificationsFragment();
		pageAdapter.addPage(notificationsFragment, repository.context.getString(R.string.notificaciones));

		pager.setAdapter(pageAdapter);
		tabLayout.setVisibility(View.GONE);
		fab.setImageResource(R.drawable.buscar);
		fab.setOnClickListener(this);
		
		toolbar.setTitle(repository.context.getString(R.string.notificaciones));
		setSupportActionBar(toolbar);
		
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every resume, including the first one after onCreate.
		new ClientTask(1).execute();
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == fab) {
			filterDialog = new SearchDialog();
			// The filter is cleared and a refresh is started before the dialog opens, so the list
			// behind it shows without a name filter.
			appState.nombreCliente = "";
			new ClientTask(1).execute();
			filterDialog.show(getSupportFragmentManager(), repository.getSearchTag());
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

}
