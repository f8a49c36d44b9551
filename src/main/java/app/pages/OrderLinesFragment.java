/*
 * A ListFragment whose list uses a new OrderLineAdapter each time createAdapter is called.
 */
package app.pages;

import app.adapters.OrderLineAdapter;
import fragments.ListFragment;

/**
 * Lista de las lineas del pedido actual.
 */
public class OrderLinesFragment extends ListFragment<OrderLineAdapter> {

    @Override
    public OrderLineAdapter createAdapter() {
        return new OrderLineAdapter();
    }
}
