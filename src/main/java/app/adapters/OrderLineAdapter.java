/*
 * Feeds a RecyclerView with the OrderLine list returned by app.getSection().getItems(), binding
 * one line per row to OrderDetailView holders. All loading happens in the constructor: there is no
 * loadItems method, so items and itemCount are set only there or by outside code writing the
 * public fields. Failures in the constructor or in binding are caught and logged under the class
 * name through app.cuenta's shared LogEntry and messenger.
 */
package app.adapters;

import app.ui.OrderDetailView;

import app.model.AppSession;
import app.model.OrderLine;
import app.model.LogEntry;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows the cards from app.getSection(). The count is taken once, when the adapter is built, and is
 * not read live from the list.
 */
public class OrderLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final AppSession app = AppSession.getInstance();
    public ArrayList<OrderLine> items;
    public int itemCount;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates OrderDetailView holders.
        OrderDetailView view = (OrderDetailView) holder;
        try {
            // A position past the list's end, possible once the shared list has shrunk, throws
            // here and only reaches the log.
            view.bind(items.get(position));
        } catch (Exception e) {
            // Fill the account's shared log entry and publish it
            LogEntry entry = app.cuenta.message;
            // The log entry is one shared object, so each failure overwrites its tag and message
            // before it is published.
            entry.description = OrderLineAdapter.class.getSimpleName();
            entry.content = e.getMessage();
            app.cuenta.messenger.saveLogEntry(entry);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new OrderDetailView(inflater, parent);
    }

    @Override
    public int getItemCount() {
        // This returns the count taken in the constructor. If the cards change, itemCount must be
        // reset before the adapter is notified.
        return itemCount;
    }

    public OrderLineAdapter() {

        try {
            // If fetching the cards throws, itemCount stays 0, so no row is ever bound.
            this.items = app.getSection().getItems();
            // items is the list that getItems returns, not a copy, so later changes to it are seen
            // when binding but not in itemCount.
            this.itemCount = items.size();
        } catch (Exception e) {
            // Fill the account's shared log entry and publish it
            LogEntry entry = app.cuenta.message;
            entry.description = OrderLineAdapter.class.getSimpleName();
            entry.content = e.getMessage();
            app.cuenta.messenger.saveLogEntry(entry);
        }
    }


}
