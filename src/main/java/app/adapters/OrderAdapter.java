/*
 * Feeds a RecyclerView with the Order list app.marcos. The constructor runs loadItems, which takes
 * that list and stores its size in itemCount. getItemCount returns the stored number, and
 * onBindViewHolder binds items.get(position) to an OrderView made by onCreateViewHolder. Load and
 * bind failures are caught and logged with the class name through app.cuenta's shared LogEntry and
 * messenger.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.MainActivity;
import app.model.AppSession;
import app.model.LogEntry;
import app.model.Order;
import app.ui.OrderView;

import java.util.ArrayList;

/**
 * Shows the sections in app.marcos, each bound through an OrderView.
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // app
    public final AppSession app = AppSession.getInstance();
    // control
    public int itemCount;
    public ArrayList<Order> items;

    public OrderAdapter(){
        loadItems();
    }

    public final void loadItems(){
        try{
            // Shares app.marcos rather than copying it, so changes to it reach items, but
            // itemCount stays as counted here until loadItems runs again.
            this.items = app.marcos;
            // A null marcos leaves items null and throws here, so itemCount keeps its value, 0 on
            // the first call, and no rows are shown.
            this.itemCount = items.size();
        }
        catch (Exception ex) {
            MainActivity mainActivity = app.cuenta;
            String descripcion = OrderAdapter.class.getSimpleName();
            String contenido = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description = descripcion;
            entity.content = contenido;
            mainActivity.messenger.saveLogEntry(entity);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new OrderView(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates OrderView holders.
        OrderView viewHolder = (OrderView) holder;
        try {
            // If marcos shrank after loadItems, a stale itemCount asks for positions that no
            // longer exist; the exception goes to the log and the row is left unbound.
            Order card = items.get(position);
            viewHolder.bind(card);
        }
        catch (Exception ex){
            MainActivity mainActivity = app.cuenta;
            String descripcion = OrderAdapter.class.getSimpleName();
            String contenido = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description = descripcion;
            entity.content = contenido;
            mainActivity.messenger.saveLogEntry(entity);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
