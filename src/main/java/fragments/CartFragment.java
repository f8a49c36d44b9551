package fragments;

import app.adapters.SectionAdapter;

/**
 * Lista de los productos del carrito.
 */
public class CartFragment extends ListFragment<SectionAdapter> {

    @Override
    public SectionAdapter createAdapter() {
        return new SectionAdapter();
    }
}
