package app.main;

import java.util.ArrayList;

/**
 * Estrategia de pestañas que guarda una lista de elementos y un valor entero.
 */
public final class PageTabListener implements com.google.android.material.tabs.c_2.b_2 {

    /**
     * Both values are kept as given. The list is stored by reference, so later changes to it show
     * here.
     */
    public final int index;
    public final ArrayList items;

    /**
     * @param p_networks  Lista de elementos.
     * @param pos         Valor entero asociado.
     */
    public PageTabListener(final ArrayList p_networks, final int pos) {
        index = pos;
        items = p_networks;
    }
}
