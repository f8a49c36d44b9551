/*
 * Plugs a new OrderAdapter, built with no arguments, into the list page each time its view is
 * built.
 */
package fragments;

import app.adapters.OrderAdapter;

/**
 * Lista de los pedidos del cliente.
 */
public class OrdersFragment extends ListFragment<OrderAdapter> {

    @Override
    public OrderAdapter createAdapter() {
        return new OrderAdapter();
    }
}
