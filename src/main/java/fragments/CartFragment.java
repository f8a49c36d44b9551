/*
 * A ListFragment whose list uses a new CartAdapter from createAdapter.
 */
package fragments;

import app.adapters.CartAdapter;

/**
 * Lista de los productos del carrito.
 */
public class CartFragment extends ListFragment<CartAdapter> {

    @Override
    public CartAdapter createAdapter() {
        return new CartAdapter();
    }
}
