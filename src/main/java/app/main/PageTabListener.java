package app.main;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

/**
 * Estrategia de pestañas que guarda una lista de elementos y un valor entero.
 */
public final class PageTabListener implements TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Both values are kept as given. The list is stored by reference, so later changes to it show
     * here.
     */
    public final int index;
    public final ArrayList items;

    /**
     * @param p_titles    Títulos de las pestañas.
     * @param pos         Valor entero asociado.
     */
    public PageTabListener(final ArrayList p_titles, final int pos) {
        index = pos;
        items = p_titles;
    }

    // Each tab takes the title at its position
    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(String.valueOf(items.get(position)));
    }
}
