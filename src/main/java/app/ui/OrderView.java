/*
 * Shows one order in the profile's order list and opens its detail screen when tapped. bind builds
 * the title from the order id, shows the order's title and subtitle, and maps the status in
 * visible to an icon. onClick loads the order's detail lines from the local database, attaches
 * each line's content, stores the order in appState.marcoActual and opens PerfilPedidoDetalle.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.repository.DataRepository;
import app.db.mapper.ContentDao;
import app.model.OrderLine;
import app.model.Order;

import java.util.ArrayList;

import top.selvizo.apps.activity.PerfilPedidoDetalle;
import top.inri.poramoramaria.R;

public class OrderView extends BaseViewHolder {
    public TextView dateLabel;
    public ImageView imageView;

    public Order item;

    public OrderView(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.i_perfil_pedido);

        try {
            imageView = itemView.findViewById(R.id.imaObjeto);

            nameView = itemView.findViewById(R.id.lblNombre);
            descriptionView = itemView.findViewById(R.id.lblDescripcion);
            dateLabel = itemView.findViewById(R.id.lblFecha);
        } catch (Exception ex) {
            showError(ex.getMessage());
        }

        // Assign the listener
        itemView.setOnClickListener(this);
    }

    public void bind(Order item) {
        try {
            this.item = item;

            // Mostrar datos
            String numero = resources.getPageTitle() + ": " + this.item.id;
            // Type 9 orders use the subtitle resource as the prefix instead of the page title; for
            // id 42 the name reads "<prefix>: 42".
            numero = this.item.type == 9 ? resources.getSubtitle() + ": " + this.item.id : numero;

            nameView.setText(numero);
            descriptionView.setText(this.item.getTitle());
            dateLabel.setText(this.item.getSubtitle());

            // Statuses map to icons: 1 pending; 2 and 3 in process; 4, 12 and 14 fulfilled; 5 and
            // 6 incomplete; 7, 8 and 9 cancelled; 10 and 11 with return. Any other value, such as
            // 13, keeps the pending icon set here.
            int iconId = R.drawable.pedido_pendiente;
            switch (this.item.visible)
            {
                case 1:
                    iconId = R.drawable.pedido_pendiente;
                    break;
                case 2:
                    iconId = R.drawable.pedido_en_proceso;
                    break;
                case 3:
                    iconId = R.drawable.pedido_en_proceso;
                    break;
                case 4:
                    iconId = R.drawable.pedido_surtido;
                    break;
                case 5:
                    iconId = R.drawable.pedido_incompleto;
                    break;
                case 6:
                    iconId = R.drawable.pedido_incompleto;
                    break;
                case 7:
                    iconId = R.drawable.pedido_cancelado;
                    break;
                case 8:
                    iconId = R.drawable.pedido_cancelado;
                    break;
                case 9:
                    iconId = R.drawable.pedido_cancelado;
                    break;
                case 10:
                    iconId = R.drawable.pedido_con_devolucion;
                    break;
                case 11:
                    iconId = R.drawable.pedido_con_devolucion;
                    break;
                case 12:
                    iconId = R.drawable.pedido_surtido;
                    break;
                case 14:
                    iconId = R.drawable.pedido_surtido;
                    break;
            }

            imageView.setImageResource(iconId);
            descriptionView.setVisibility(this.item.getTitle().equals("") ? View.GONE : View.VISIBLE);
        } catch (Exception ex) {
            appState.cuenta.showSnackbar("GN: " + ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            // Obtenemos los items del pedido
            DataRepository repository = DataRepository.getOrderLineInstance();
            int persona = this.item.profileId;
            int pedido = this.item.id;
            ContentDao dao = (ContentDao) repository.store;
            // The name and description conditions are built around this escaped term, alongside
            // the filters on profile, order and PPD_Estatus above -1; results are ordered by
            // Id_PPD.
            String busqueda = dao.escape("");

            // Detalles activos del pedido, comparando nombre y descripcion sin acentos
            dao.database.select(dao.table.mCols, "PerfilPedidoDetalle p ",
                    "p.Id_Per = " + persona + " AND p.Id_PeP = " + pedido
                            + " AND (REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(LOWER(p.PPD_Nombre),'\u00e1','a'), '\u00e9','e'), '\u00ed','i'), '\u00f3','o'), '\u00fa','u') like LOWER('%"
                            + busqueda
                            + "%')  OR REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(LOWER(p.PPD_Descripcion),'\u00e1','a'), '\u00e9','e'), '\u00ed','i'), '\u00f3','o'), '\u00fa','u') like LOWER('%"
                            + busqueda + "%'))  AND PPD_Estatus > -1 ",
                    "p.Id_PPD");
            // readList returns the rows of the select just run, so it has to follow that call.
            ArrayList list = dao.readList();
            for (OrderLine detalle : (ArrayList<OrderLine>) list) {
                // Each detail line gets its content looked up by profileId and span, so the detail
                // screen has names, descriptions and images to show.
                detalle.content = DataRepository.getContentInstance().getContent(detalle.profileId, detalle.span);
            }
            item.items = list;

            // The order, now carrying its lines in items, reaches the next screen through
            // appState.marcoActual, which is set before the activity opens.
            appState.marcoActual = item;

            // Abrimos la actividad
            appState.configuracion.openActivity(PerfilPedidoDetalle.class);
        }
    }
}
