/*
 * Lists the session's profiles whose category type equals a given filter id, in session order. The
 * constructor stores the filter and loads once, fixing itemCount. Each row is bound by
 * ProfileView. Load or bind errors are saved through the activity's shared LogEntry.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.MainActivity;
import app.model.AppSession;
import app.model.LogEntry;
import app.model.Profile;
import app.ui.ProfileView;

import java.util.ArrayList;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // app
    public final AppSession app = AppSession.getInstance();
    // control
    public ArrayList<Profile> items;
    /**
     * filterId is public and not final, but changing it only takes effect after loadItems is
     * called again, which also resets itemCount.
     */
    public int filterId, itemCount;

    public ProfileAdapter(int filterId){
        this.filterId = filterId;
        loadItems();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ProfileView(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProfileView viewHolder = (ProfileView) holder;
        try {
            Profile perfil = items.get(position);
            viewHolder.bind(perfil);
        }
        catch (Exception ex){
            MainActivity mainActivity = AppSession.getInstance().cuenta;
            String message = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description="CAPerfil";
            entity.content = message;
            mainActivity.messenger.saveLogEntry(entity);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public final void loadItems(){
        try {
            this.items = new ArrayList<>();
            ArrayList<Profile> records;
            // A null profile list is treated as empty, so with no profiles loaded the adapter
            // shows zero rows instead of failing.
            records = app.perfiles != null ? app.perfiles : new ArrayList<Profile>();
            for(Profile item: records){
                // Exact match only: with filterId 2, a profile whose getCategoryType returns 2 is
                // shown and one returning 3 is skipped.
                if(item.getCategoryType() == filterId)
                    this.items.add(item);
            }
            // A null entry in the profile list throws before this line, leaving items partly
            // filled while itemCount keeps its previous value.
            this.itemCount = items.size();
        }
        catch (Exception ex){
            MainActivity mainActivity = AppSession.getInstance().cuenta;
            String message = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description="CAPerfil";
            entity.content = message;
            mainActivity.messenger.saveLogEntry(entity);
        }
    }
}
