/*
 * Shows one line of a past order in a list row: its content's name, description, comment,
 * quantity, price, discount and an image. bind fills these from an OrderLine. When the line's
 * subtitle holds '#', the description and comment are hidden, and the subtitle and title are split
 * into label and value pairs that become new TextViews in commentsLayout. The whole row is
 * registered with this holder as its click listener.
 */
package app.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.model.OrderLine;
import top.inri.poramoramaria.R;

import java.util.StringTokenizer;

public class OrderDetailView extends BaseViewHolder {
    public OrderLine item;

    public ImageView imageView;
    public TextView commentLabel, numberLabel, quantityLabel, priceLabel, discountLabel;
    public LinearLayout commentsLayout;

    public OrderDetailView(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.i_perfil_pedido_detalle);

        try {
            imageView = itemView.findViewById(R.id.imaObjeto);

            nameView = itemView.findViewById(R.id.lblNombre);
            descriptionView = itemView.findViewById(R.id.lblDescripcion);
            commentLabel = itemView.findViewById(R.id.lblComentario);
            numberLabel = itemView.findViewById(R.id.lblNumero);
            quantityLabel = itemView.findViewById(R.id.lblCantidad);
            priceLabel = itemView.findViewById(R.id.lblPrecio);
            discountLabel = itemView.findViewById(R.id.lblDescuento);
            commentsLayout = itemView.findViewById(R.id.llComentarios);

            nameView.setTextSize(bigTextSize);
            descriptionView.setTextSize(smallTextSize);
            commentLabel.setTextSize(smallTextSize);
            // The line number takes the reduced size rather than one of the text-size settings, as
            // in the cart row.
            numberLabel.setTextSize(reducedTextSize);
            quantityLabel.setTextSize(smallTextSize);
            priceLabel.setTextSize(smallTextSize);
            discountLabel.setTextSize(smallTextSize);
        } catch (Exception ex) {
            showError(ex.getMessage());
        }

        // Assign the listener
        itemView.setOnClickListener(this);
    }

    public void bind(OrderLine item) {
        try {
            this.item = item;

            // Shows the line's id, not its list position as the cart row does.
            numberLabel.setText(String.valueOf(item.id));
            nameView.setText(this.item.getContent().getName());
            descriptionView.setText(this.item.getContent().getDescription());
            // Views added by an earlier bind are cleared, so a reused row does not stack old label
            // and value pairs.
            commentsLayout.removeAllViews();
            commentLabel.setText(this.item.getTitle().replace("#", " - "));

            // Each amount goes through formatNumber into a string resource with one argument; a
            // zero amount is hidden below.
            quantityLabel.setText(resources.context.getString(R.string.cantidad,
                    appState.configuracion.formatNumber(this.item.padTop)));
            priceLabel.setText(resources.context.getString(R.string.precio,
                    appState.configuracion.formatNumber(this.item.padStart)));
            discountLabel.setText(resources.context.getString(R.string.descuento,
                    appState.configuracion.formatNumber(this.item.padEnd)));

            descriptionView.setVisibility(this.item.getContent().getDescription().equals("") ? View.GONE : View.VISIBLE);
            commentLabel.setVisibility(this.item.getTitle().equals("") ? View.GONE: View.VISIBLE);
            quantityLabel.setVisibility(this.item.padTop == 0 ? View.GONE : View.VISIBLE);
            priceLabel.setVisibility(this.item.padStart == 0 ? View.GONE : View.VISIBLE);
            discountLabel.setVisibility(this.item.padEnd == 0 ? View.GONE : View.VISIBLE);

            // Example: subtitle "Talla#Color" with title "M#Rojo" adds the pairs Talla/M and
            // Color/Rojo; title parts beyond the last label are never shown.
            if (item.getSubtitle().contains("#")) {
                descriptionView.setVisibility(View.GONE);
                commentLabel.setVisibility(View.GONE);

                // Se divide las cadenas que contengan el caracter #
                // Se muestran los datos en columnas
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                StringTokenizer labelTokens = new StringTokenizer(item.getSubtitle(), "#");
                // StringTokenizer skips empty parts, so "a##b" yields two tokens. A subtitle part
                // with no title part left shows an empty value.
                StringTokenizer valueTokens = new StringTokenizer(item.getTitle(), "#");

                // One label view and one value view are added per subtitle part, so the number of
                // pairs follows the subtitle, not the title.
                while (labelTokens.hasMoreTokens()) {
                    TextView labelView = new TextView(itemView.getContext());
                    labelView.setText(labelTokens.nextToken());
                    labelView.setGravity(2);
                    labelView.setLayoutParams(layoutParams);
                    // Only the label gets the shared full-width params, the 8-pixel top padding
                    // and black text; the value view keeps the layout's defaults.
                    labelView.setPadding(0, 8, 0, 0);
                    labelView.setTextColor(Color.BLACK);
                    commentsLayout.addView(labelView);

                    TextView valueView = new TextView(itemView.getContext());
                    valueView.setText(valueTokens.hasMoreTokens() ? valueTokens.nextToken() : "");
                    valueView.setGravity(Gravity.LEFT);
                    commentsLayout.addView(valueView);
                }
            }

            // Poner imagen
            if (this.item.getContent().getImageUrl().equals("")) {
                if (!appState.getPerfil().getImage().equals("")) {
                    Glide.with(appState.cuenta).load(appState.getPerfil().getImage()).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.pedido_detalle);
                }
            } else {
                Glide.with(appState.cuenta).load(this.item.getContent().getImageUrl()).into(imageView);
            }

        } catch (Exception ex) {
            showError(ex.getMessage());
        }
    }
}
