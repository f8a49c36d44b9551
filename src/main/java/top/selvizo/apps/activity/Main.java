/*
 * Builds the home screen of the current profile and routes its search, filter, settings and drawer
 * actions. On creation it reads the profile's top-level publications, makes one TabbedPageFragment
 * per publication and attaches them to the pager and tab strip. Search and filter dialogs store
 * their choices in appState or messenger and start a ClientTask; search() builds the content query
 * from those choices, and showResults() reloads every content list. Dialog callbacks tell dialogs
 * apart by reference, so each dialog field must hold the instance last shown.
 */
package top.selvizo.apps.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.data.repository.DataRepository;
import app.dialogs.AboutDialogFragment;
import app.dialogs.ConfirmDialog;
import app.dialogs.ContactDialog;
import app.dialogs.FilterDialog;
import app.dialogs.SearchDialog;
import app.dialogs.SettingsDialogFragment;
import fragments.ContentDetailFragment;
import fragments.ContentItemFragment;
import app.main.MainActivity;
import app.main.PageTabListener;
import app.db.mapper.DataManager;
import app.db.mapper.RecordStore;
import app.model.Content;
import app.model.PerfilPublicacion;
import app.model.PerfilRedSocial;
import app.model.Order;
import app.ui.screens.PageAdapter;
import app.ui.screens.TabbedPageFragment;
import app.ui.screens.TutorialOverlay;
import app.sync.ClientTask;

import java.util.ArrayList;

import top.inri.poramoramaria.R;

/**
 * Home screen of the chosen profile: one tab per top-level publication, the search button and the
 * drawer. MainActivity has no onNavigationItemSelected, so this class declares its own navigation
 * callback.
 */
public class Main extends MainActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    public DataRepository repository2;

    /** ORDER BY of each a_ordenar entry, after the current contents (no dates, or an end date not yet past). */
    public static final String[] ORDERS = {"c.Id_Con", "c.Con_Nombre", "c.Con_Nombre DESC", "c.Con_FechaInicial DESC", "c.Con_FechaInicial"};
    /**
     * Prefix for an ORDER BY clause. The NOT expression is 0 for current rows (both dates empty,
     * or end date on or after today as local yyyymmdd text) and 1 for the rest, so an ascending
     * sort lists current contents first. SQL AND binds tighter than OR, which groups the two date
     * tests as intended. The trailing comma and space let an ORDERS entry follow directly.
     */
    public static final String CURRENT_FIRST = "NOT (c.Con_FechaInicial = '' AND c.Con_FechaFinal = '' OR c.Con_FechaFinal >= strftime('%Y%m%d', 'now', 'localtime')), ";
    /**
     * Holds only TabbedPageFragment pages, because showResults casts each entry to that type.
     */
    public ArrayList<Fragment> alTabs = new ArrayList<>();
    /**
     * First profile network with a non-empty RSS value; null hides the social-network drawer item.
     */
    public PerfilRedSocial feed;
    /**
     * The dialog fields below are replaced each time their dialog is opened, and the callbacks
     * compare against them by identity.
     */
    public SearchDialog searchFragment;
    public FilterDialog filterFragment;
    public SettingsDialogFragment settingsFragment;
    public AboutDialogFragment aboutFragment;
    public ConfirmDialog logoutDialog;

    @Override
    public void initData(String activityTag) {
        super.initData(activityTag);
        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(preferences.getThemeId());
        setContentView(R.layout.a_main);
        // Clears the search text, so a new home screen starts with no name filter.
        appState.nombreCliente = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getClass().getSimpleName());
        // Runs before any of the inherited views are touched below.
        super.addComponents();

        DataManager dataManager = (DataManager) DataRepository.getPublicationInstance().store;
        // Binds the profile id to the single placeholder; Pub_Apartado = 0 keeps only top-level
        // publications, ordered by Id_Pub. The query must be set before readList reads its rows.
        dataManager.database.selectArgs(String.valueOf(appState.getPerfil().id), dataManager.table.mCols,
                "PerfilPublicacion p ", "p.Id_Per = ? AND p.Pub_Apartado = 0", "p.Id_Pub");
        ArrayList<String> titulos = new ArrayList<>();
        for (Object item : ((RecordStore) dataManager).readList()) {
            PerfilPublicacion publicacion = (PerfilPublicacion) item;
            TabbedPageFragment page = new TabbedPageFragment();
            Bundle args = new Bundle();
            // Each page learns which publication it shows through the "FPaginaContenido" argument.
            args.putInt("FPaginaContenido", publicacion.id);
            page.setArguments(args);
            alTabs.add(page);
            titulos.add(publicacion.getNombre());
        }
        pageAdapter.setPages(alTabs, titulos);
        pager.setAdapter(pageAdapter);
        new TabLayoutMediator(tabLayout, pager, new PageTabListener(titulos, 1)).attach();
        // One page needs no tab strip. Up to three tabs share the width in fixed mode; four or
        // more use auto mode, so five publications give a scrollable strip.
        tabLayout.setVisibility(pageAdapter.getItemCount() > 1 ? View.VISIBLE : View.GONE);
        tabLayout.setTabMode(pageAdapter.getItemCount() <= 3 ? TabLayout.MODE_FIXED : TabLayout.MODE_AUTO);

        for (PerfilRedSocial network : appState.getPerfil().getNetworks()) {
            // The null check keeps the first matching network, not the last.
            if (feed == null && !network.getRss().equals("")) feed = network;
        }
        navigationView.getMenu().findItem(R.id.itmRedSocial).setVisible(feed != null);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar.setTitle(appState.getPerfil().name);
        setSupportActionBar(toolbar);
        fab.setOnClickListener(this);
        // A stored tutorial flag of 0 means the overlay has not been dismissed yet; the settings
        // dialog can reset it to replay the tutorial.
        if (messenger.getTutorialMain() == 0) {
            helpLayout.setVisibility(View.VISIBLE);
            new TutorialOverlay(this, TutorialOverlay.MAIN);
        }
        new ClientTask(1).execute();
    }

    @Override
    public void search() {
        super.search();
        // The saved filter position indexes ORDERS, default 0 (by id). Position 3, for example,
        // yields CURRENT_FIRST followed by start date descending. The value must stay within 0 to
        // 4.
        int order = messenger.prefs.getInt("filtro", 0);
        appState.contenidos = DataRepository.getContentInstance().searchContents(appState.getPerfil().id,
                appState.getNombreCliente(), CURRENT_FIRST + ORDERS[order]);
    }

    @Override
    public void showResults() {
        super.showResults();
        for (Fragment tab : alTabs) {
            // Every inner page is assumed to be a ContentItemFragment. Pages whose adapter does
            // not exist yet are skipped; they are not refreshed here.
            for (Fragment page : ((TabbedPageFragment) tab).fragments) {
                ContentItemFragment fragment = (ContentItemFragment) page;
                if (fragment.adapter != null) {
                    // Items are reloaded before the change is signalled, so the list redraws with
                    // the new results.
                    fragment.adapter.loadItems();
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == fab) {
            // A fresh dialog each time keeps searchFragment pointing at the one that will report
            // back.
            searchFragment = new SearchDialog();
            searchFragment.show(getSupportFragmentManager(), repository.getSearchTag());
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        super.onDialogPositiveClick(dialog);
        if (dialog == searchFragment) {
            // The search text and checkbox state go into appState before the task starts, so both
            // are in place when it runs.
            appState.nombreCliente = searchFragment.getSearchText();
            appState.sesionActiva = searchFragment.oldCheckBox.isChecked();
            new ClientTask(1).execute();
            preferences.openSearchResults(searchFragment.getSearchText());
        } else if (dialog == filterFragment) {
            // The spinner position becomes the filter index that search() uses to choose from
            // ORDERS.
            messenger.setFilter(filterFragment.sortSpinner.getSelectedItemPosition());
            new ClientTask(1).execute();
        } else if (dialog == settingsFragment) {
            applySettings(settingsFragment);
        } else if (dialog == logoutDialog) finish();
    }

    @Override
    public void onDialogItemClick(DialogFragment dialog) {
        super.onDialogItemClick(dialog);
        if (dialog == settingsFragment) {
            messenger.setTutorialMain(0);
            helpLayout.setVisibility(View.VISIBLE);
            new TutorialOverlay(this, TutorialOverlay.MAIN);
        } else if (dialog == aboutFragment) {
            // The site value is given an http scheme so ACTION_VIEW can open it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + aboutFragment.site)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button opens the drawer, but every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Unchecking stops the tapped entry from staying highlighted.
        item.setChecked(false);
        int nID = item.getItemId();
        if (nID == R.id.itmBuscar) {
            // Reuses the floating button's path, so both open the same search dialog.
            onClick(fab);
        } else if (nID == R.id.itmFiltrar) {
            filterFragment = new FilterDialog();
            filterFragment.show(getSupportFragmentManager(), repository.context.getString(R.string.filtro));
        } else if (nID == R.id.itmAjustes) {
            settingsFragment = new SettingsDialogFragment();
            settingsFragment.show(getSupportFragmentManager(), repository.getSettingsTag());
        } else if (nID == R.id.itmAcerca) {
            aboutFragment = new AboutDialogFragment();
            aboutFragment.show(getSupportFragmentManager(), repository.context.getString(R.string.acerca));
        } else if (nID == R.id.itmContactar) {
            new ContactDialog().show(getSupportFragmentManager(), repository.getPhoneTitle());
        } else if (nID == R.id.itmCarrito) {
            preferences.openActivity(PedidoCarrito.class);
        } else if (nID == R.id.itmPedidos) {
            preferences.openActivity(PerfilPedido.class);
        } else if (nID == R.id.itmNotificaciones) {
            preferences.openActivity(PerfilNotificacion.class);
        } else if (nID == R.id.itmCliente) {
            preferences.openActivity(PerfilCliente.class);
        } else if (nID == R.id.itmRedSocial) {
            // The chosen network is handed over through appState before DetalleWeb opens; this
            // item is visible only when feed is set.
            appState.redSocial = feed;
            preferences.openActivity(DetalleWeb.class);
        } else if (nID == R.id.itmPerfiles) {
            preferences.openActivity(Perfil.class);
            // Finishing here keeps the old profile's home screen off the back stack after
            // switching profiles.
            finish();
        } else if (nID == R.id.itmLog) {
            preferences.openActivity(Log.class);
        } else if (nID == R.id.itmSalir) {
            logoutDialog = askExit();
        }
        // The drawer closes after any item, including ones that match no branch.
        drawerLayout.closeDrawers();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back does not leave directly; it shows the confirmation dialog, and its positive
            // click finishes the activity.
            logoutDialog = askExit();
        }
        // Back is always consumed; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
