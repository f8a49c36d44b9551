/*
 * Builds a tabbed pager for one publication section: the section id comes from the fragment
 * arguments, and setupTabs loads the current profile's publications filed under that section,
 * creating one ContentItemFragment per publication. When the section has none, the section item
 * itself becomes the single page. Tab labels come from the publication names and are attached to
 * the pager through a TabLayoutMediator.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.data.repository.DataRepository;
import app.db.mapper.DataManager;
import app.db.mapper.RecordStore;
import app.main.PageTabListener;
import app.model.AppPrefs;
import app.model.AppSession;
import app.model.PerfilPublicacion;
import fragments.ContentItemFragment;

import top.inri.poramoramaria.R;

import java.util.ArrayList;

public class TabbedPageFragment extends Fragment {

    /**
     * Errors are logged through the session's publication preferences, read when the fragment is
     * constructed.
     */
    public AppPrefs prefs = AppSession.getInstance().publicacionCuenta;
    public LinearLayout rootLayout;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    /**
     * Pages for the pager in query order; refilled by each setupTabs call.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public PerfilPublicacion currentItem;
    public int userId;
    public PageAdapter pagerAdapter;

    public TabbedPageFragment() {
        //Asegura que la sesion este creada
        AppSession.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootLayout = (LinearLayout) inflater.inflate(R.layout.f_pagina_contenido, container, false);
            // Without arguments no tabs are built, but the inflated layout is still returned.
            if (getArguments() != null) {
                // The profile id must be read before setupTabs, which filters publications by it.
                userId = AppSession.getInstance().getPerfil().id;
                // "FPaginaContenido" carries the id of the section to show; setupTabs reads
                // currentItem's id and profile.
                currentItem = DataRepository.getPublicationInstance().getPublication(userId, getArguments().getInt("FPaginaContenido"));
                setupTabs();
            }
        } catch (Exception e) {
            prefs.logPair(getClass().getSimpleName(), e.getMessage());
        }
        return rootLayout;
    }

    public final void setupTabs() {
        // a recreated view builds its pages again
        fragments.clear();
        tabLayout = rootLayout.findViewById(R.id.tlPestanas);
        viewPager = rootLayout.findViewById(R.id.vpPagina2);

        // Without an activity no query runs and the pager gets no adapter.
        if (getActivity() != null) {
            //Leer los items a crear
            DataRepository repository = DataRepository.getPublicationInstance();
            DataManager dataManager = (DataManager) repository.store;
            // Selects this profile's publications whose Pub_Apartado is the current item's id,
            // with p.Id_Pub as the last argument; readList on the same store then yields the list
            // below.
            dataManager.database.select(dataManager.table.mCols, "PerfilPublicacion p ",
                    "p.Id_Per = " + userId + " AND p.Pub_Apartado = " + currentItem.id, "p.Id_Pub");
            ArrayList<PerfilPublicacion> publicaciones = ((RecordStore) dataManager).readList();
            ArrayList<String> nombresPestanas = new ArrayList<>();
            //Crear los fragmentos
            if (publicaciones.size() == 0) {
                // The section item, looked up by its own profile and id, becomes the only page.
                publicaciones.add(repository.getPublication(currentItem.idPerfil, currentItem.id));
            }

            for (PerfilPublicacion currentPublicacion : publicaciones) {
                ContentItemFragment newFragment = new ContentItemFragment();
                Bundle arguments = new Bundle();
                // Each page receives its publication id under "FLContenido" and its section under
                // "Apartado".
                arguments.putInt("FLContenido", currentPublicacion.id);
                arguments.putInt("Apartado", currentPublicacion.apartado);
                newFragment.setArguments(arguments);
                //Llenar la lista de pestañas
                fragments.add(newFragment);
                //Llenar la lista de nombres de las pestañas
                nombresPestanas.add(currentPublicacion.getNombre());
            }

            // Each fragment keeps its own adapter, which holds the fragment.
            pagerAdapter = new PageAdapter(this);
            pagerAdapter.setPages(fragments, nombresPestanas);
            viewPager.setAdapter(pagerAdapter);
            // Up to three tabs use fixed mode, more use auto; for example 2 pages give fixed,
            // visible tabs, while 1 page hides the strip.
            tabLayout.setTabMode(pagerAdapter.getItemCount() <= 3 ? TabLayout.MODE_FIXED : TabLayout.MODE_AUTO);
            tabLayout.setVisibility(pagerAdapter.getItemCount() > 1 ? View.VISIBLE : View.GONE);
            // Tabs are named from the same list the adapter got, so names and pages line up by
            // index.
            new TabLayoutMediator(tabLayout, viewPager, new PageTabListener(nombresPestanas, 2)).attach();
        }
    }

}
