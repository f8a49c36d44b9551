/*
 * A ListFragment whose list uses a new ContentAdapter from createAdapter.
 */
package fragments;

import app.adapters.ContentAdapter;

/**
 * Lista de los detalles del contenido actual que el cliente llena al agregar un producto.
 */
public class ContentDetailFragment extends ListFragment<ContentAdapter> {

    @Override
    public ContentAdapter createAdapter() {
        return new ContentAdapter();
    }
}
