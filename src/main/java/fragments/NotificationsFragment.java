/*
 * Plugs a new NotificationAdapter, built with no arguments, into the list page each time its view
 * is built.
 */
package fragments;

import app.adapters.NotificationAdapter;

/**
 * Lista de las notificaciones del cliente.
 */
public class NotificationsFragment extends ListFragment<NotificationAdapter> {

    @Override
    public NotificationAdapter createAdapter() {
        return new NotificationAdapter();
    }
}
