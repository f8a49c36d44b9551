/*
 * Feeds a RecyclerView with the session's content list, app.contenidosLista. The constructor calls
 * loadItems, which points items at that list and stores its size in itemCount. getItemCount
 * returns that stored number, and onBindViewHolder hands items.get(position) to a
 * ContentViewHolder. Any exception in loading or binding is caught and written to the current
 * account's shared LogEntry, which is then saved through its messenger.
 */
package app.adapters;

import app.ui.ContentViewHolder;

import app.model.Content;
import app.model.AppSession;
import app.model.LogEntry;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Content> items;
    public int itemCount;
    public final AppSession app = AppSession.getInstance();


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates ContentViewHolder holders.
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        try {
            // A position beyond the current list, for instance after contenidosLista shrank
            // without loadItems running again, throws IndexOutOfBoundsException and only reaches
            // the log.
            viewHolder.bindContent(items.get(position));
        } catch (Exception e) {
            // Fill the account's shared log entry and publish it
            LogEntry entry = AppSession.getInstance().cuenta.message;
            // The log entry is one shared object, so each failure overwrites its tag and message
            // before it is published.
            entry.description = "CAWeb";
            entry.content = e.getMessage();
            AppSession.getInstance().cuenta.messenger.saveLogEntry(entry);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ContentViewHolder(inflater, parent);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * This method is final because the constructor calls it. items refers to the app's own list,
     * so later edits show up in items while itemCount keeps the old size until this runs again.
     */
    public final void loadItems() {
        try {
            this.items = app.contenidosLista;
            // If contenidosLista is null, items becomes null but itemCount keeps its previous
            // value, which is 0 on the first call.
            this.itemCount = items.size();
        } catch (Exception e) {
            // Fill the account's shared log entry and publish it
            LogEntry entry = AppSession.getInstance().cuenta.message;
            // Both catches tag the entry with the fixed text CAWeb rather than the class name, so
            // feed errors are filed under that tag.
            entry.description = "CAWeb";
            entry.content = e.getMessage();
            AppSession.getInstance().cuenta.messenger.saveLogEntry(entry);
        }
    }

    /**
     * The constructor is the only caller here; loadItems does not notify RecyclerView itself, so a
     * later refresh needs a separate notify call.
     */
    public FeedAdapter() {
        loadItems();
    }
}
