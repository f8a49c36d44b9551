/*
 * A ListFragment whose ContentListAdapter is set up from two int arguments.
 */
package fragments;

import app.adapters.ContentListAdapter;

/**
 * Lista de los contenidos de la publicacion "FLContenido" en el apartado "Apartado".
 */
public class ContentItemFragment extends ListFragment<ContentListAdapter> {

    @Override
    public ContentListAdapter createAdapter() {
        // Arguments must be set before the adapter is built: with no Bundle getArguments returns
        // null and this throws, and a missing key reads as 0.
        return new ContentListAdapter(getArguments().getInt("FLContenido"), getArguments().getInt("Apartado"));
    }
}
