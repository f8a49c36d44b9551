/*
 * Lets the user choose how many units of the current content item to add to the cart, and shows
 * the line total and discount as the quantity changes. setupLayout reads the item from settings,
 * parses its price and binds the views. It also hides the price and discount inputs when the item
 * has no price or promotion, and loads an image. onClick raises or lowers selectedQuantity, and
 * updateTotals then refreshes the fields from it. The accept and cart buttons use
 * CartClickListener with kinds 0 and 1.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.OrderLine;
import app.model.Content;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;

import top.inri.poramoramaria.R;

public class AddItemDialogFragment extends BaseDialog implements View.OnClickListener {
    public static final int DIALOG_ID = 0;
    /**
     * Unit price of the item; an empty price string is parsed as 0, so the shown totals are zero.
     */
    public float basePrice;
    public Content item;
    public AutoCompleteTextView discountField;
    public ImageView increaseButton;
    public ImageView decreaseButton;
    public ImageView productImage;
    public TextView nameLabel;
    public TextView descriptionLabel;
    public AutoCompleteTextView priceField;
    public TextView promotionLabel;
    /**
     * Starts at 1; the minus button never takes it below 1, and only the plus button is held back
     * by stock.
     */
    public float selectedQuantity = 1f;
    public AutoCompleteTextView quantityField;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setupLayout(R.layout.d_agregar);
        builder.setView(contentView);
        builder.setTitle(strings.getAddText().toUpperCase() );
        builder.setPositiveButton(strings.getAccept(), new CartClickListener(this, 0));
        builder.setNegativeButton(strings.getCancel(), null);
        builder.setNeutralButton(strings.getCartText(), new CartClickListener(this, 1));
        return builder.create();
    }

    @Override
    public void setupLayout(int layout) {
        super.setupLayout(layout);
        // settings.contenido must be set before the dialog is shown, because the item and its
        // string getters are used without null checks.
        item = settings.contenido ;
        // A price that is neither empty nor numeric makes Float.parseFloat throw
        // NumberFormatException, which is not caught here.
        basePrice =   Float.parseFloat(item.getPrice().equals("") ? "0": item.getPrice());
        productImage = contentView.findViewById(R.id.imaObjeto);
        increaseButton = contentView.findViewById(R.id.imaMas);
        decreaseButton = contentView.findViewById(R.id.imaMenos);
        nameLabel = contentView.findViewById(R.id.lblNombre);
        descriptionLabel = contentView.findViewById(R.id.lblDescripcion);
        promotionLabel = contentView.findViewById(R.id.lblPromocion);
        priceField = contentView.findViewById(R.id.txtPrecio);
        discountField = contentView.findViewById(R.id.txtDescuento);
        quantityField = contentView.findViewById(R.id.txtCantidad);
        TextInputLayout tilPrecio = contentView.findViewById(R.id.tilPrecio);
        TextInputLayout tilDescuento = contentView.findViewById(R.id.tilDescuento);
        tilPrecio.setVisibility( item.getPrice().equals("") ? View.GONE  : View.VISIBLE);
        tilDescuento.setVisibility( item.getPromotion().equals("") ? View.GONE :  View.VISIBLE);
        nameLabel.setTextSize(settings.publicacionCuenta.getFontSizeMedium());
        descriptionLabel.setTextSize(settings.publicacionCuenta.getFontSize());
        promotionLabel.setTextSize(settings.publicacionCuenta.getFontSize());
        priceField.setTextSize(settings.publicacionCuenta.getFontSizeMedium());
        discountField.setTextSize(settings.publicacionCuenta.getFontSizeMedium());
        quantityField.setTextSize(settings.publicacionCuenta.getFontSizeLarge());
        promotionLabel.setVisibility( item.getPromotion().equals("") ? View.GONE :  View.VISIBLE);
        // item image first, then the profile image, then the launcher icon
        if(item.getMainUrl().equals("")){
            if(settings.getPerfil().getImage().equals("")){
                productImage.setImageResource(R.drawable.ic_launcher_foreground);
            } else {
                Glide.with(settings.cuenta).load(settings.getPerfil().getImage()).into(productImage);
            }
        } else {
            Glide.with(settings.cuenta).load(item.getMainUrl()).into(productImage);
        }
        nameLabel.setText(item.getName());
        descriptionLabel.setText(item.getDescription());
        priceField.setText(item.getPrice());
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        // Fills the quantity, price and discount fields with the current selectedQuantity, which
        // is 1 on first show.
        updateTotals();
    }

    /**
     * Recomputes every shown value from selectedQuantity. The price is basePrice times the
     * quantity, e.g. 2.5 times 3 gives 7.5 before formatting. The discount and promotion text come
     * from settings.configuracion.
     */
    public final void updateTotals() {
        quantityField.setText(String.valueOf(selectedQuantity));
        priceField.setText(settings.configuracion.formatMoney(basePrice*selectedQuantity));
        discountField.setText(settings.configuracion.formatMoney( settings.configuracion.getDiscount(item,selectedQuantity)));
        promotionLabel.setText(settings.configuracion.promotionText);
    }

    @Override
    public void onClick(View view) {
        float newQuantity;
        // Compared by identity with the two views bound in setupLayout; a click from any other
        // view changes nothing.
        if (view == increaseButton) {
            // quantity of this item already in the cart
            float inCart = 0.0f;
            // Sums padTop over the cart lines whose span equals settings.contenido.id.
            for (OrderLine card : settings.getCart().getItems()) {
                if (card.span == settings.contenido.id) {
                    inCart += card.padTop;
                }
            }
            // An empty stock string sets the limit to 9999 units.
            float maxQuantity = Float.parseFloat(item.getStock().equals("")? "9999" : item.getStock());
            // The leading "0" reads an emptied field as 0.
            selectedQuantity = Float.parseFloat("0" + quantityField.getText());
            // Stays when one more would pass the room left, e.g. limit 5 with 2 already in the
            // cart stops at 3.
            if (selectedQuantity + 1.0f > maxQuantity - inCart) {
                newQuantity = selectedQuantity;
            } else {
                newQuantity = selectedQuantity + 1.0f;
            }
            selectedQuantity = newQuantity;
            updateTotals();
        } else if (view == decreaseButton) {
            // Reads the field rather than selectedQuantity, so typed values count; an emptied
            // field reads as 0.
            selectedQuantity = Float.parseFloat("0" + quantityField.getText());
            float lowered = 1.0f;
            // Anything below 2 becomes 1, so 0 or 1.5 both give 1, while 3 gives 2.
            if (selectedQuantity >= 2.0f) {
                lowered = selectedQuantity - 1.0f;
            }
            selectedQuantity = lowered;
            updateTotals();
        }
    }
}
