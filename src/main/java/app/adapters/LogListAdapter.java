/*
 * Shows the child entries of the session's current notification. The constructor takes the
 * children list as it is and fixes itemCount, and there is no reload method, so a new adapter is
 * needed to pick up changes. Bind failures are saved through the activity's shared LogEntry, while
 * a load failure goes through the activity's logMessage.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppSession;
import app.model.LogEntry;
import app.ui.LogDetailViewHolder;

import java.util.ArrayList;

public class LogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final AppSession app = AppSession.getInstance();
    public ArrayList<LogEntry> logs;
    public int itemCount;

    public LogListAdapter() {
        try {
            // The list is held without copying here, while itemCount is counted only once, so
            // later additions to the children list are not reported to RecyclerView.
            logs = app.notificacion.getChildren();
            itemCount = logs.size();
        } catch(Exception ex) {
            // A null notification or children list lands here, leaving logs null and itemCount 0,
            // so the list shows no rows.
            app.cuenta.logMessage(2, ex.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new LogDetailViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogDetailViewHolder viewHolder = (LogDetailViewHolder) holder;
        try{
            viewHolder.bind(logs.get(position));
        } catch(Exception ex) {
            // The bind error is tagged "CALogLista" in the shared LogEntry owned by the activity;
            // that entry is overwritten on each failure before it is saved.
            String descripcion = "CALogLista";
            String contenido = ex.getMessage();
            LogEntry entity = app.cuenta.message;
            entity.description=descripcion;
            entity.content=contenido;
            app.cuenta.messenger.saveLogEntry(entity);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

}
