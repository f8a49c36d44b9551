/*
 * Builds the detail rows shown for one given section, grouping them under typeId 20 header details
 * in the same way as the main detail list. The constructor walks the section's details once. Each
 * known type records its label through addKey, which appends a header only for a label not seen
 * before, and addIfAvailable gates cost, stock and promotion rows on a flag in part5. Types 21, 22
 * and 24–27 have no case here and are kept like any unlisted type. Load and bind errors are saved
 * through the activity's shared LogEntry.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.MainActivity;
import app.model.AppSession;
import app.model.Content;
import app.model.ContentDetail;
import app.model.LogEntry;
import app.ui.ItemDetailHolder;

import java.util.ArrayList;

import top.inri.poramoramaria.R;

public class DialogDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // app
    public final AppSession app = AppSession.getInstance();
    // control
    public ArrayList<ContentDetail> items;
    public int itemCount;
    public ArrayList<String> keys;
    /**
     * The section passed to the constructor; only its details are listed, although the type 19
     * rule reads the session's current content.
     */
    public Content section;

    /**
     * The list is built once here with no reload method, so itemCount always reflects the
     * section's details at construction time.
     */
    public DialogDetailAdapter(Content section) {
        this.section = section;
        try {
            this.items = new ArrayList<>();
            this.keys = new ArrayList<>();
            for(ContentDetail detail: section.getDetails()){
                boolean add;
                String clave;
                switch (detail.typeId){
                    case 1:
                        clave = app.cliente.getHeaderText();
                        addKey(clave);
                        add = true;
                        break;
                    // requisitos
                    case 2:
                        clave = app.cliente.context.getString(R.string.requisitos);
                        addKey(clave);
                        add = true;
                        break;
                    // sugerencias
                    case 3:
                        clave = app.cliente.context.getString(R.string.sugerencias);
                        addKey(clave);
                        add = true;
                        break;
                    case 5:
                    case 7:
                    case 9:
                    case 14:
                    case 16:
                        clave = app.cliente.context.getString(R.string.anexos);
                        addKey(clave);
                        add = true;
                        break;
                    case 6:
                        clave = app.cliente.context.getString(R.string.aprederemos);
                        addKey(clave);
                        add = true;
                        break;
                    // costo
                    case 10:
                        clave = detail.getPart5();
                        String costo = app.cliente.context.getString(R.string.costo);
                        add = addIfAvailable(clave, costo);
                        break;
                    // imparte
                    case 11:
                        clave = app.cliente.context.getString(R.string.imparte);
                        addKey(clave);
                        add = true;
                        break;
                    // lugar
                    case 12:
                        clave = app.cliente.context.getString(R.string.lugar);
                        addKey(clave);
                        add = true;
                        break;
                    // horario
                    case 13:
                        clave = app.cliente.context.getString(R.string.horario);
                        addKey(clave);
                        add = true;
                        break;
                    // menu
                    case 15:
                        clave = app.cliente.context.getString(R.string.menu);
                        addKey(clave);
                        add = true;
                        break;
                    // existencias
                    case 17:
                        clave = detail.getPart5();
                        String stockLabel = app.cliente.context.getString(R.string.existencias);
                        add = addIfAvailable(clave, stockLabel);
                        break;
                    // promociones
                    case 18:
                        clave = detail.getPart5();
                        String promo = app.cliente.context.getString(R.string.promociones);
                        add = addIfAvailable(clave, promo);
                        break;
                    case 19:
                        // The hide rule uses app.contenido.sectionId, the session's current
                        // content, not the section passed in. A type 19 detail is dropped when
                        // that value is 1.
                        if(app.contenido.sectionId == 1) add = false; else add = true;
                        break;
                    case 20:
                        // An existing header detail registers its label without a duplicate check,
                        // so a later addKey with the same label adds no second header.
                        keys.add(detail.getPart1());
                        add = true;
                        break;
                    // respuestas
                    case 23:
                        clave = app.cliente.context.getString(R.string.respuestas);
                        addKey(clave);
                        add = true;
                        break;
                    default:
                        // Includes types 0, 4, 8, 21, 22 and 24–27, which are kept unconditionally
                        // and get no header of their own.
                        add = true;
                        break;
                }
                if(add){
                    this.items.add(detail);
                }
            }
            // A NumberFormatException from addIfAvailable or a missing client context stops the
            // loop before this line, so itemCount stays 0 while items may be partly filled.
            this.itemCount = items.size();
        }
        catch (Exception ex){
            MainActivity mainActivity = AppSession.getInstance().cuenta;
            String message = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description = "CADialogoDetalle";
            entity.content = message;
            mainActivity.messenger.saveLogEntry(entity);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ItemDetailHolder(inflater , parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemDetailHolder viewHolder = (ItemDetailHolder) holder;
        try {
            ContentDetail elemento = items.get(position);
            viewHolder.bindItem(elemento);
        }
        catch (Exception ex){
            MainActivity mainActivity = AppSession.getInstance().cuenta;
            String message = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description = "CADialogoDetalle";
            entity.content = message;
            mainActivity.messenger.saveLogEntry(entity);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayoutId();
    }

    /**
     * Example: detail types 12, 13, 12 give header "lugar", detail, header "horario", detail,
     * detail. The second "lugar" is already in keys, so its detail falls under "horario".
     */
    public final void addKey(String label){
        boolean add = true;
        for(String key: keys){
            if(label.equals(key)){
                add = false;
                break;
            }
        }
        if(add){
            keys.add(label);
            // When the last item is already a header, the new label is stored in keys but no
            // header is appended, so two labels can share one header row.
            if(items.size() !=0){
                int ultimoIndice = items.size() -1;
                int lastType = items.get(ultimoIndice).typeId;
                if(lastType == 20)
                    return;
            }
            // crear etiqueta
            ContentDetail etiqueta = new ContentDetail();
            etiqueta.typeId = 20;
            etiqueta.part1 = label;
            items.add(etiqueta);
        }
    }

    /**
     * An empty part5 counts as 0 and shows the row. 1 hides it. 2 shows it only for a user with id
     * above 0. Any other number hides it, and a non-numeric value throws to the constructor's
     * catch. Example: "2" with no usuario returns false, so neither the header nor the detail is
     * added.
     */
    public final boolean addIfAvailable(String clave, String descripcion){
        boolean result = true;
        clave = clave.equals("")? "0" : clave;
        int flag = Integer.parseInt(clave);
        switch (flag) {
            case 0:
                break;
            case 1:
                return false;
            case 2:
                if(app.usuario == null)
                    return false;
                if(app.usuario.id <=0)
                    return false;
                break;
            default:
                return false;
        }
        addKey(descripcion); return result;
    }
}
