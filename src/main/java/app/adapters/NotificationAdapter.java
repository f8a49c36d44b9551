/*
 * Feeds a RecyclerView with ProfileNotification entries taken from app.categorias, leaving out
 * those whose height is 8. loadItems, run by the constructor, builds a fresh items list by that
 * filter and counts it into itemCount. onCreateViewHolder makes NotificationView holders and
 * onBindViewHolder binds each entry to one. Exceptions never leave the adapter: they are written
 * with the class name into app.cuenta's shared LogEntry and saved through its messenger.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.MainActivity;
import app.model.AppSession;
import app.model.ProfileNotification;
import app.model.LogEntry;
import app.ui.NotificationView;

import java.util.ArrayList;

/**
 * Shows the entries of app.categorias except those with height 8, each bound through a
 * NotificationView.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // app
    public final AppSession app = AppSession.getInstance();
    // control
    public int itemCount;
    /**
     * Filled by loadItems; itemCount is counted there and not updated afterwards.
     */
    public ArrayList<ProfileNotification> items;

    public NotificationAdapter(){
        loadItems();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new NotificationView(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates NotificationView holders.
        NotificationView itemView = (NotificationView) holder;
        try {
            ProfileNotification itemCard = items.get(position);
            itemView.bind(itemCard);
        }
        catch (Exception ex){
            MainActivity mainActivity = app.cuenta;
            String descripcion = NotificationAdapter.class.getSimpleName();
            String contenido = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description=descripcion;
            entity.content = contenido;
            mainActivity.messenger.saveLogEntry(entity);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public final void loadItems(){
        try {
            // A new list is made on every call, so no entries from an earlier run remain. If the
            // loop then throws, for example on a null entry, items holds only the entries before
            // it while itemCount keeps the older count.
            this.items = new ArrayList<>();
            // A null categorias throws before itemCount is set, so at construction the list stays
            // empty.
            for(ProfileNotification item: app.categorias){
                // Every height other than 8, including 0, is kept.
                if(item.height !=8)
                    this.items.add(item);
            }
            // Example: heights 8, 0 and 3 leave two entries, so itemCount is 2.
            this.itemCount = items.size();
        }
        catch (Exception ex){
            MainActivity mainActivity = app.cuenta;
            String descripcion = NotificationAdapter.class.getSimpleName();
            String contenido = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description=descripcion;
            entity.content = contenido;
            mainActivity.messenger.saveLogEntry(entity);
        }
    }
}
