/*
 * Shows one cart line in a list row and lets the user change its quantity or ask to delete it.
 * bind copies an OrderLine's content, amounts and comment into the widgets and keeps the line in
 * item. onClick reads the quantity back from txtCantidad, writes the new value into item.padTop
 * through cantidad, redraws the row with updateQuantity and then calls appState.cuenta.update().
 * Deleting only records the row position in appState.contadorCambios and opens a ConfirmDialog.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.data.repository.DataRepository;
import app.dialogs.ConfirmDialog;
import app.model.OrderLine;
import app.model.Content;
import top.inri.poramoramaria.R;

/**
 * Row for one cart line. The minus and plus buttons rewrite the bound OrderLine's padTop, and the
 * delete icon asks for confirmation before anything else happens.
 */
public class CartItemView extends BaseViewHolder {
    /**
     * Quantity worked out by the last minus or plus press; it is reparsed from txtCantidad on
     * every press, so the starting 1 is only what updateQuantity shows if it runs before any
     * press.
     */
    public float cantidad = 1;

    public ImageView imaObjeto, imaMenos, imaMas, imaEliminar;
    public TextView lblNumero, lblPromocion;
    public LinearLayout llComentario;
    public AutoCompleteTextView txtCantidad, txtPrecio;

    /**
     * Set by bind and read by onClick and updateQuantity, so bind must run before any click.
     */
    public OrderLine item;

    public CartItemView(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.i_pedido_carrito);

        try {
            imaObjeto = itemView.findViewById(R.id.imaObjeto);
            imaMenos = itemView.findViewById(R.id.imaMenos);
            imaMas = itemView.findViewById(R.id.imaMas);
            imaEliminar = itemView.findViewById(R.id.imaEliminar);

            nameView = itemView.findViewById(R.id.lblNombre);
            descriptionView = itemView.findViewById(R.id.lblDescripcion);
            lblNumero = itemView.findViewById(R.id.lblNumero);
            llComentario = itemView.findViewById(R.id.llComentario);
            txtCantidad = itemView.findViewById(R.id.txtCantidad);
            txtPrecio = itemView.findViewById(R.id.txtPrecio);
            lblPromocion = itemView.findViewById(R.id.lblPromocion);

            nameView.setTextSize(bigTextSize);

            descriptionView.setTextSize(smallTextSize);
            lblNumero.setTextSize(reducedTextSize);
            txtCantidad.setTextSize(smallTextSize);
            txtPrecio.setTextSize(smallTextSize);
            lblPromocion.setTextSize(smallTextSize);
        } catch (Exception ex) {
            showError(ex.getMessage());
        }

        // Assign the listener
        itemView.setOnClickListener(this);
        // The row and the three icons share this holder as listener; onClick tells them apart by
        // comparing the clicked view.
        imaMenos.setOnClickListener(this);
        imaMas.setOnClickListener(this);
        imaEliminar.setOnClickListener(this);
    }

    public void bind(OrderLine item) {
        try {
            this.item = item;

            // Rows are numbered from 1: position 0 shows "1" and position 4 shows "5".
            lblNumero.setText(String.valueOf(getPosition() + 1));
            nameView.setText(this.item.getContent().getName());
            descriptionView.setText(this.item.getContent().getDescription());
            // padTop takes float values (cantidad is written into it), so a quantity of 3 shows as
            // "3.0"; onClick parses this text back.
            txtCantidad.setText(String.valueOf(this.item.padTop));
            txtPrecio.setText(appState.configuracion.formatText(this.item.getContent().getPrice()));
            lblPromocion.setText(appState.configuracion.formatPrice(this.item.getContent(), this.item.padTop));

            // Each part is set visible again unless its source is empty or zero, because a reused
            // row may still hide parts from an earlier line.
            descriptionView.setVisibility(this.item.getContent().getDescription().equals("") ? View.GONE : View.VISIBLE);
            llComentario.setVisibility(this.item.getTitle().equals("") ? View.GONE : View.VISIBLE);
            txtCantidad.setVisibility(this.item.padTop == 0 ? View.GONE : View.VISIBLE);
            txtPrecio.setVisibility(this.item.padStart == 0 ? View.GONE : View.VISIBLE);
            lblPromocion.setVisibility(this.item.padEnd == 0 ? View.GONE : View.VISIBLE);

            // The answers, when there are any, stand in place of the description, with each '#'
            // turned into " - ". For example, "M#Rojo" becomes "M - Rojo".
            if (!item.getTitle().equals("")) {
                descriptionView.setText(item.getTitle().replace("#", " - "));
            }

            // Poner imagen
            if (this.item.getContent().getImageUrl().equals("")) {
                if (!appState.getPerfil().getImage().equals("")) {
                    Glide.with(appState.cuenta).load(appState.getPerfil().getImage()).into(imaObjeto);
                } else {
                    imaObjeto.setImageResource(R.drawable.pedido_detalle);
                }
            } else {
                Glide.with(appState.cuenta).load(this.item.getContent().getImageUrl()).into(imaObjeto);
            }
        } catch (Exception ex) {
            showError(ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == imaMenos) {
                // Quita un articulo sin bajar de uno
                cantidad = Float.parseFloat(txtCantidad.getText().toString());
                // Never goes below 1: text "3.0" becomes 2, and "1.0" stays 1.
                cantidad = cantidad == 1 ? 1 : cantidad - 1;

                this.item.padTop = cantidad;

                updateQuantity();

                appState.cuenta.update();
            } else if (v == imaMas) {
                // Agrega un articulo pero verifica que no exceda el limite
                float cantidadMaxima = 0;
                // Adds up padTop over the other cards of this line's content, which gives the amount
                // already in the cart besides this line.
                for (OrderLine item : appState.decoracion.getItems()) {
                    if (item != this.item && item.span == this.item.span) {
                        cantidadMaxima += item.padTop;
                    }
                }

                // The content and its details are loaded again on every press, so the limit comes
                // from fresh repository data.
                DataRepository repository = DataRepository.getContentInstance();
                Content content = repository.getContent(this.item.profileId, this.item.span);
                content.details = DataRepository.getContentDetailInstance().getContentDetails(content.personId, content.id);

                // Remaining allowance is the stock (getStock) minus the cart total, with 9999
                // used when the details are empty. For example, "10" and a total of 7 gives 3.
                cantidadMaxima = Float.parseFloat(content.getStock()
                        .equals("") ? "9999" : content.getStock()) - cantidadMaxima;
                cantidad = Float.parseFloat(txtCantidad.getText().toString());
                // Adds one unless the quantity already equals the remaining allowance: with an
                // allowance of 3, "2.0" becomes 3 and a further press leaves 3.
                cantidad = cantidad == cantidadMaxima ? cantidad : cantidad + 1;

                this.item.padTop = cantidad;

                updateQuantity();

                appState.cuenta.update();
            } else if (v == imaEliminar) {
                // The row removes nothing itself; the stored position is what identifies this line
                // while the dialog is open.
                appState.contadorCambios = getPosition();

                ConfirmDialog alert = new ConfirmDialog();
                alert.message = resources.context.getString(R.string.eliminar_pregunta);
                alert.show(appState.cuenta.getSupportFragmentManager(), resources.getTag());
            }
        } catch (Exception ex) {
            showError(ex.getMessage());
        }
    }

    /**
     * Redraws the quantity field and the promotion text from cantidad, not from item.padTop, and
     * leaves padTop alone, so callers set cantidad first.
     */
    public final void updateQuantity() {
        txtCantidad.setText(String.valueOf(cantidad));
        lblPromocion.setText(appState.configuracion.formatPrice(this.item.getContent(), cantidad));
    }
}
