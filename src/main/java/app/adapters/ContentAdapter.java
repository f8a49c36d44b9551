/*
 * Adapts the current session content's detail entries into a RecyclerView list. It keeps only
 * detail types 0, 4, 8 and 19, and for type 19 it blanks the response first. loadItems builds the
 * list once in the constructor and fixes itemCount. Each row's view type is that detail's layout
 * id, which onCreateViewHolder passes to ItemDetailHolder. Failures while loading or binding are
 * written into the activity's shared LogEntry and saved through its messenger instead of being
 * thrown.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.MainActivity;
import app.model.AppSession;
import app.model.ContentDetail;
import app.model.LogEntry;
import app.ui.ItemDetailHolder;

import java.util.ArrayList;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // app
    public final AppSession app = AppSession.getInstance();
    // control
    public ArrayList<ContentDetail> items;
    /**
     * Set only at the end of a successful loadItems; getItemCount returns this value rather than
     * items.size(), so a later change to items is not seen by RecyclerView until loadItems runs
     * again.
     */
    public int itemCount;

    public ContentAdapter(){
        loadItems();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ItemDetailHolder(inflater , parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemDetailHolder detailHolder = (ItemDetailHolder) holder;
        try {
            ContentDetail item = items.get(position);
            detailHolder.bindItem(item);
        } catch (Exception ex) {
            // On a bind failure the row keeps whatever the holder showed before, and the
            // activity's single shared LogEntry is overwritten with this class name and the
            // exception message before being saved.
            MainActivity mainActivity = AppSession.getInstance().cuenta;
            String description = ContentAdapter.class.getSimpleName();
            String content = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description=description;
            entity.content = content;
            mainActivity.messenger.saveLogEntry(entity);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id becomes the viewType argument of onCreateViewHolder, so details that share
        // a layout id share recycled holders.
        return items.get(position).getLayoutId();
    }

    public final void loadItems(){
        try {
            this.items = new ArrayList<>();
            for(ContentDetail item: app.contenido.getDetails()){
                boolean add;
                // The detail type decides inclusion: 0, 4, 8 and 19 are kept and every other type
                // is skipped, so a detail with typeId 5 falls to default and never reaches items.
                switch (item.typeId){
                    case 0:
                    case 4:
                    case 8:
                        add = true;
                        break;
                    case 19:
                        // Clears the answer on the detail object returned by getDetails, not on a
                        // copy made here.
                        item.response = "";
                        add = true;
                        break;
                    default:
                        add = false;
                }
                if(add){
                    this.items.add(item);
                }
            }
            // If getDetails or the loop throws, this line is skipped: items keeps the entries
            // added so far, while itemCount keeps its earlier value, which is 0 on first
            // construction.
            this.itemCount = items.size();
        }
        catch (Exception ex){
            MainActivity mainActivity = AppSession.getInstance().cuenta;
            String descripcion = ContentAdapter.class.getSimpleName();
            String contenido = ex.getMessage();
            LogEntry notice = mainActivity.message;
            notice.description=descripcion;
            notice.content = contenido;
            mainActivity.messenger.saveLogEntry(notice);
        }
    }
}
