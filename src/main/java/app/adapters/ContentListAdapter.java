/*
 * Lists the session's contents that belong to one category and status, in the order of the session
 * list. A content is shown only if its publication id equals categoryId and its apartado equals
 * statusId, and then only if it is flagged or a session is active. The constructor stores both
 * filters and loads once, fixing itemCount. Every row uses ContentViewHolder, and bind or load
 * errors are saved through the activity's shared LogEntry.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.MainActivity;
import app.model.AppSession;
import app.model.Content;
import app.model.LogEntry;
import app.ui.ContentViewHolder;

import java.util.ArrayList;

public class ContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // app
    public final AppSession app = AppSession.getInstance();
    // control
    public final int categoryId;
    /**
     * Both filters are final, so a different category or status needs a new adapter; loadItems
     * only re-reads app.contenidos with the same filters.
     */
    public final int statusId;
    public ArrayList<Content> items;
    public int itemCount;

    /**
     * The fields must be assigned before loadItems, because the filter reads them; with the order
     * reversed both would still be 0.
     */
    public ContentListAdapter(int categoryId, int statusId){
        this.categoryId = categoryId;
        this.statusId = statusId;
        loadItems();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ContentViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        try {
            Content contenido = items.get(position);
            viewHolder.bindContent(contenido);
        }
        catch (Exception ex){
            MainActivity mainActivity = AppSession.getInstance().cuenta;
            String description = "CAContenido";
            String content = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description = description;
            entity.content = content;
            mainActivity.messenger.saveLogEntry(entity);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public final void loadItems(){
        try {
            items = new ArrayList<>();
            for(Content item: app.contenidos){
                // Example: with categoryId 3 and statusId 1, a content whose publication has id 3
                // and apartado 1 passes. A content with apartado 2 is skipped whatever its flag.
                if(item.getPublication().id == categoryId && item.getPublication().apartado == statusId) {
                    // Unflagged contents appear only while app.sesionActiva is true; flagged ones
                    // appear either way.
                    if (item.flagged || app.sesionActiva)
                        items.add(item);
                }
            }
            // A content with a null publication throws on the first getPublication call, which
            // stops the loop before this line, leaving a partial items list and the old itemCount.
            this.itemCount = items.size();
        }
        catch (Exception ex){
            MainActivity mainActivity = AppSession.getInstance().cuenta;
            String message = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description = "CAContenido";
            entity.content = message;
            mainActivity.messenger.saveLogEntry(entity);
        }
    }

}
