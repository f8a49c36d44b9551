package fragments;

import app.adapters.PreviewAdapter;

/**
 * Lista de los pedidos del cliente.
 */
public class OrdersFragment extends ListFragment<PreviewAdapter> {

    @Override
    public PreviewAdapter createAdapter() {
        return new PreviewAdapter();
    }
}
