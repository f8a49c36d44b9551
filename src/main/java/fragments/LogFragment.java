/*
 * Plugs a new LogAdapter, built with no arguments, into the list page each time its view is built.
 */
package fragments;

import app.adapters.LogAdapter;

/**
 * Lista de las entradas del log.
 */
public class LogFragment extends ListFragment<LogAdapter> {

    @Override
    public LogAdapter createAdapter() {
        return new LogAdapter();
    }
}
