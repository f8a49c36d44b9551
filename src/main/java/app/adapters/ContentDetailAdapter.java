/*
 * Builds the detail list for the session's current content, inserting a section header before each
 * new group of details. Each kept detail type maps to a header label: a fixed string resource, the
 * client's header text, or a profile name taken from the detail itself. addKey records labels in
 * detailKeys and appends a typeId 20 header detail the first time a label appears. addIfAvailable
 * gates cost, stock and promotion rows on a flag in part5, and types 24–26 are matched against the
 * session message. Errors are logged through the activity's shared LogEntry.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.repository.DataRepository;
import app.main.MainActivity;
import app.model.AppSession;
import app.model.ContentDetail;
import app.model.LogEntry;
import app.ui.ItemDetailHolder;

import java.util.ArrayList;
import java.util.StringTokenizer;

import top.inri.poramoramaria.R;

public class ContentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // app
    public final AppSession app = AppSession.getInstance();
    // control
    public ArrayList<ContentDetail> items;
    /**
     * Labels that already have a header; the duplicate check in addKey keeps one header per label
     * across the whole list.
     */
    public ArrayList<String> detailKeys;
    public int itemCount;

    public ContentDetailAdapter(){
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
        ItemDetailHolder viewHolder = (ItemDetailHolder) holder;
        try {
            ContentDetail elemento = items.get(position);
            viewHolder.bindItem(elemento);
        }
        catch (Exception ex){
            MainActivity mainActivity = AppSession.getInstance().cuenta;
            String message = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description = "CAContenidoDetalle";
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
     * Example: details of types 2, 2, 11 give header "requisitos", detail, detail, header
     * "imparte", detail, because the second type 2 finds its label already in detailKeys. A null
     * label throws at equals.
     */
    public final void addKey(String label){
        boolean add = true;
        for(String key: detailKeys){
            if(label.equals(key)){
                add = false;
                break;
            }
        }
        if(add){
            detailKeys.add(label);
            // The label is recorded even when the last item is already a typeId 20 header. In that
            // case no second header is appended, so the new group sits under the header already
            // there.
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
     * Uses a profile name as the header label. Any failure here (no '#'-free leading number, no
     * such profile) is caught and logged in this method, so loadItems still adds the detail, just
     * without a header.
     */
    public final void addTokenKey(ContentDetail content){
        try {
            // the first '#'-separated token is the id of the referenced entry
            String tokens = content.getPart1();
            StringTokenizer parser = new StringTokenizer(tokens, "#");
            // Example: part1 "42#more" parses 42 and looks up profile 42; a non-numeric first
            // token throws NumberFormatException.
            int contenidoId = Integer.parseInt(parser.nextToken());
            String clave = DataRepository.getProfileInstance().getProfile(contenidoId).name;
            addKey(clave);
        }
        catch (Exception ex){
            MainActivity mainActivity = AppSession.getInstance().cuenta;
            String message = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description = "CAContenidoDetalle";
            entity.content = message;
            mainActivity.messenger.saveLogEntry(entity);
        }
    }

    public final void loadItems(){
        try {
            this.items = new ArrayList<>();
            this.detailKeys = new ArrayList<>();
            // addKey runs before items.add(item) in each case, so any header it creates always
            // comes before the detail it labels.
            for(ContentDetail item: app.contenido.getDetails()){
                boolean add;
                String clave;
                switch (item.typeId){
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
                    // These five types all share the "anexos" header, so a run of them, even when
                    // separated by other types, gets one header at its first occurrence.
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
                        clave = item.getPart5();
                        String costLabel = app.cliente.context.getString(R.string.costo);
                        // Unlike the plain cases, the header is added only when addIfAvailable
                        // returns true, so a hidden cost row leaves no empty header behind.
                        add = addIfAvailable(clave, costLabel);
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
                        clave = item.getPart5();
                        String stockLabel = app.cliente.context.getString(R.string.existencias);
                        add = addIfAvailable(clave, stockLabel);
                        break;
                    // promociones
                    case 18:
                        clave = item.getPart5();
                        String promo = app.cliente.context.getString(R.string.promociones);
                        add = addIfAvailable(clave, promo);
                        break;
                    case 19:
                        // Type 19 details are hidden when the current content's sectionId is 1 and
                        // shown for every other section.
                        if(app.contenido.sectionId == 1) add = false; else add = true;
                        break;
                    case 20:
                        // A type 20 detail is already a header, so its label is recorded directly,
                        // without the duplicate check. That suppresses any later addKey for the
                        // same label.
                        detailKeys.add(item.getPart1());
                        add = true;
                        break;
                    case 21:
                    case 22:
                    case 27:
                        // addTokenKey catches its own errors, so these details are always kept.
                        addTokenKey(item);
                        add = true;
                        break;
                    // respuestas
                    case 23:
                        clave = app.cliente.context.getString(R.string.respuestas);
                        addKey(clave);
                        add = true;
                        break;
                    case 24:
                    case 25:
                    case 26:
                        String message;
                        // A null session message is treated as "", so a detail whose part5 is ""
                        // matches when there is no message. A null part5 never matches.
                        if(app.mensaje == null) message = ""; else message = app.mensaje;
                        if(!message.equals(item.getPart5())) add = false; else add = true;
                        break;
                    default:
                        // Types without a case, such as 0, 4 and 8, are kept with no header of
                        // their own and appear under whatever header came before them.
                        add = true;
                        break;
                }
                if(add){
                    this.items.add(item);
                }
            }
            // An exception thrown from any case, including a NumberFormatException from
            // addIfAvailable, ends the loop here: items is left partly filled and itemCount keeps
            // its previous value.
            this.itemCount = items.size();
        }
        catch (Exception ex){
            MainActivity mainActivity = AppSession.getInstance().cuenta;
            String message = ex.getMessage();
            LogEntry entity = mainActivity.message;
            entity.description = "CAContenidoDetalle";
            entity.content = message;
            mainActivity.messenger.saveLogEntry(entity);
        }
    }

    /**
     * Maps the flag in part5 to visibility: "" or "0" shows the row, "1" hides it, "2" shows it
     * only to a user with id above 0, and any other number hides it. Example: "2" with usuario.id
     * 7 adds the header and returns true; with id 0 it returns false. A non-numeric value throws
     * to the caller. result is never changed, so every path that reaches addKey returns true.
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
