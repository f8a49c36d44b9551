package fragments;

import app.adapters.ItemAdapter;

/**
 * Lista de las notificaciones del cliente.
 */
public class NotificationsFragment extends ListFragment<ItemAdapter> {

    @Override
    public ItemAdapter createAdapter() {
        return new ItemAdapter();
    }
}
