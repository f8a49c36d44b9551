/*
 * Shows profiles in one tab per category, with the categories taken from the profiles in the
 * repository when the activity is created. onCreate builds the tabs and starts ClientTask(1).
 * search runs an accent-insensitive match on name and description into appState.perfiles.
 * showResults makes every tab's adapter reload and sets the footer to the count. The drawer and
 * the back key open search, settings, the log, the privacy page or an exit confirmation, and
 * onDialogPositiveClick tells those dialogs apart by reference against the fields that hold them.
 */
package top.selvizo.apps.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.db.mapper.DataManager;
import app.db.mapper.RecordStore;
import app.dialogs.ConfirmDialog;
import app.dialogs.SearchDialog;
import app.dialogs.SettingsDialogFragment;
import fragments.ProfilesFragment;
import app.main.MainActivity;
import app.main.PageTabListener;
import app.model.Profile;
import app.data.repository.DataRepository;
import app.sync.ClientTask;
import top.inri.poramoramaria.R;

import java.util.ArrayList;
import java.util.Collections;

public class Perfil extends MainActivity implements NavigationView.OnNavigationItemSelectedListener {
	
	/**
	 * Holds one ProfilesFragment per distinct category, in the order the categories first appear;
	 * showResults and onResume cast every entry to ProfilesFragment, so nothing else may be added.
	 */
	public ArrayList<Fragment> alTabs	 = new ArrayList<>();
	public static final int DEFAULT_INDEX = 0;
	/**
	 * These fields are held so onDialogPositiveClick can tell by reference which dialog was
	 * confirmed; each one is replaced by a new instance whenever its menu item or the back key
	 * opens it.
	 */
	public SearchDialog searchFragment;
	public ConfirmDialog logoutDialog;
	public SettingsDialogFragment settingsFragment;

	@Override
	public void showResults() {
		super.showResults();
		// Tabs whose adapter is still null are skipped, so only pages whose list has been set up
		// reload.
		for	 (Fragment page : alTabs)	{
			ProfilesFragment fragment = ((ProfilesFragment)page);
			if (fragment.adapter != null) {
				fragment.adapter.loadItems();
				fragment.adapter.notifyDataSetChanged();
			}
		}
		// A null profile list counts as zero in the footer.
		footerLabel.setText(String.valueOf((appState.perfiles==null ? new ArrayList<>():appState.perfiles).size()));
		fab.setVisibility(View.GONE);
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void search() {
		super.search();
		messenger.setFilter(DEFAULT_INDEX);
		DataRepository repositorio = DataRepository.getProfileInstance();
		String nombre = appState.getNombreCliente();
		DataManager dataManager = (DataManager) repositorio.store;
		// Accents are stripped from the typed text while the SQL folds á, é, í, ó and ú to plain
		// vowels in both columns, so typing jose matches José; the % on each side matches anywhere
		// in the text.
		String filtro = dataManager.removeAccents(nombre);
		// quotes are doubled so the search text stays inside the SQL literal
		if (filtro != null) filtro = filtro.replace("'", "''");
    	// Both columns are lowercased before LIKE, a match in either the name or the description
    	// is enough, and the rows are ordered by Per_Nombre.
    	dataManager.database.select(dataManager.table.mCols,"Perfil p ","(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(LOWER(p.Per_Nombre),'á','a'), 'é','e'), 'í','i'), 'ó','o'), 'ú','u') like LOWER('%" + filtro + "%') " +
    					" OR REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(LOWER(p.Per_Descripcion),'á','a'), 'é','e'), 'í','i'), 'ó','o'), 'ú','u') like LOWER('%" + filtro + "%')) ", "p.Per_Nombre");
    	// The list is read back from the same store object the select was issued on.
    	appState.perfiles = ((RecordStore) dataManager).readList();
    	message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void initData(String activityTag) {
		super.initData(activityTag);
		setTheme(preferences.getThemeId());
		setContentView(R.layout.a_perfil);
		// The search text is cleared on every start, so the first query has no name filter.
		appState.nombreCliente = "";
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData(getClass().getSimpleName());
		super.addComponents();

		// Collects distinct category types in first-seen order; for example, profiles with types
		// 2, 0, 2 and 1 give [2, 0, 1], which becomes three tabs in that order.
		ArrayList<Integer> alIndices = new ArrayList<>();
		for (Profile perfil : DataRepository.getProfileInstance().getProfiles()) {
			if (Collections.frequency(alIndices, perfil.getCategoryType()) <= 0) {
				alIndices.add(perfil.getCategoryType());
			}
		}
		
		ArrayList<String> titulos	 = new ArrayList<String>();
		String[] categorias = getResources().getStringArray(R.array.a_categorias);
		
 		for (int iIndice : alIndices) {
			// The category type is used directly as an index into a_categorias, so every type must
			// fall inside that array or this line throws.
			titulos.add(categorias[iIndice]);
			ProfilesFragment productsFragment = new ProfilesFragment();
			Bundle args = new Bundle();
			// Each tab gets its category under the key FLPerfil.
			args.putInt("FLPerfil", iIndice);
			productsFragment.setArguments(args);
			alTabs.add(productsFragment);
		}

		pageAdapter.setPages(alTabs, titulos);
		pager.setAdapter(pageAdapter);
		new TabLayoutMediator(tabLayout, pager, new PageTabListener(titulos, 1)).attach();
		// The tab strip hides when there is one page or none, and switches from fixed to auto mode
		// above three pages.
		tabLayout.setVisibility(pageAdapter.getItemCount()>1?View.VISIBLE:View.GONE);
		tabLayout.setTabMode(pageAdapter.getItemCount() <=3 ?TabLayout.MODE_FIXED:TabLayout.MODE_AUTO);
		navigationView.setNavigationItemSelectedListener(this);
		toolbar.setTitle(repository.getName());
		setSupportActionBar(toolbar);
		fab.setVisibility(View.GONE);
		message.description = "Salio";
		messenger.saveLogEntry(message);
		logEvent(1,screenName,"addEventos", "Entro");
		// Started only after the layout, tabs and toolbar are in place.
		new ClientTask(1).execute();

	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		super.onDialogPositiveClick(dialog);
		if (dialog == searchFragment) {
			appState.nombreCliente = searchFragment.getSearchText();
			// The checkbox state of the search dialog is stored as sesionActiva along with the
			// search text.
			appState.sesionActiva = searchFragment.oldCheckBox.isChecked();
			new ClientTask(1).execute();
			preferences.openSearchResults(searchFragment.getSearchText());
		} else if (dialog == settingsFragment) {
			applySettings(settingsFragment);
		} else if (dialog == logoutDialog) finish();
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tabs reload on resume only when conectado is set; clearing the flag afterwards makes
		// later resumes skip the reload.
		if ( appState.conectado ) {
			for (Fragment page : alTabs) {
				ProfilesFragment fragment = ((ProfilesFragment) page);
				if (fragment.adapter != null) {
					fragment.adapter.loadItems();
					fragment.adapter.notifyDataSetChanged();
				}
			}
			appState.conectado = false;
		}
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public void update() {
		super.update();
		// Clears the footer count.
		footerLabel.setText(null);
		message.description = "Salio";
		messenger.saveLogEntry(message);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button does anything, opening the drawer; true is returned for every item.
		if (item.getItemId() == android.R.id.home) {
			drawerLayout.openDrawer(Gravity.START);
		}
		return true;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Unchecks the tapped item so no drawer entry stays highlighted.
		item.setChecked(false);
		int nID = item.getItemId();
		if (nID == R.id.itmBuscar) {
			searchFragment = new SearchDialog();
			searchFragment.show(getSupportFragmentManager(), repository.getSearchTag());
		} else if (nID == R.id.itmAjustes) {
			settingsFragment = new SettingsDialogFragment();
			settingsFragment.show(getSupportFragmentManager(), repository.getSettingsTag());
		} else if (nID == R.id.itmLog) {
			preferences.openActivity(Log.class);
		} else if (nID == R.id.itmPolitica) {
			// The privacy page is opened in an external viewer, through the activity held in
			// appState.cuenta.
			appState.cuenta.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/privacidad.html")));
		} else if (nID == R.id.itmSalir) {
			logoutDialog = askExit();

		}

		// The drawer closes after any item, including ids not listed above.
		drawerLayout.closeDrawers();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			logoutDialog = askExit();
		}
		// Back is always consumed and replaced by the exit confirmation; other keys go to the
		// superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}


	
}
