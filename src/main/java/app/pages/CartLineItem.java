package app.pages;

import app.adapters.ItemListAdapter;
import fragments.ListFragment;

/**
 * Lista de las lineas del pedido actual.
 */
public class CartLineItem extends ListFragment<ItemListAdapter> {

    @Override
    public ItemListAdapter createAdapter() {
        return new ItemListAdapter();
    }
}
