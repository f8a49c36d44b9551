/*
 * Shows a store picker with seven options, each of which opens a link by a numeric code through
 * the session configuration and then closes the dialog. setupLayout inflates d_tiendas through the
 * base class and then collects the options into elementos in a fixed order. The visibility checks
 * and onClick use that same index-to-code pairing, so reordering one list without the others sends
 * clicks to the wrong link. Each option is shown or hidden for the active profile through
 * NetworkMatcher.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.main.NetworkMatcher;
import app.model.Profile;
import top.inri.poramoramaria.R;

/*
 * Dialogo para mostrar las opciones de la pestaña de vendedores
 *
 * */
public class StoreDialog extends BaseDialog implements View.OnClickListener {
    /*Elementos*/
    public TextView[] elementos;

    /*Layout*/
    // Builder
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This runs the overridden setupLayout below, so builder, contentView and elementos are
        // all ready before the view is attached.
        setupLayout(R.layout.d_tiendas);

        this.builder.setView(contentView);
        this.builder.setTitle(strings.context.getString(R.string.tienda));

        return this.builder.create();
    }

    /**
     * Extends the base setup, so it depends on the base having already created contentView; it is
     * called from onCreateDialog.
     */
    @Override
    public void setupLayout(int contentViewId) {
        super.setupLayout(contentViewId);

        // Elementos
        int indice = 0;
        Profile perfilActivo = this.settings.getPerfil();

        // All seven ids must exist in d_tiendas, because a missing one leaves a null slot and the
        // loop below throws on it.
        this.elementos = new TextView[7];
        this.elementos[indice++] = this.contentView.findViewById(R.id.txtMercadoLibre);
        this.elementos[indice++] = this.contentView.findViewById(R.id.txtAmazon);
        this.elementos[indice++] = this.contentView.findViewById(R.id.txtRappi);
        this.elementos[indice++] = this.contentView.findViewById(R.id.txtDidiFood);
        this.elementos[indice++] = this.contentView.findViewById(R.id.txtUberEats);
        this.elementos[indice++] = this.contentView.findViewById(R.id.txtOtraTienda);
        this.elementos[indice++] = this.contentView.findViewById(R.id.txtOtro);

        // Every option gets this dialog as its click handler and the session's medium font size.
        for (TextView elemento : this.elementos) {
            elemento.setOnClickListener(this);
            elemento.setTextSize(this.settings.publicacionCuenta.getFontSizeMedium());
        }

        // An option is hidden when hasNetworkUrl returns true for its code on the active profile.
        this.elementos[0].setVisibility(NetworkMatcher.hasNetworkUrl(perfilActivo, 10, "") ? View.GONE : View.VISIBLE);
        this.elementos[1].setVisibility(NetworkMatcher.hasNetworkUrl(perfilActivo, 12, "") ? View.GONE : View.VISIBLE);
        this.elementos[2].setVisibility(NetworkMatcher.hasNetworkUrl(perfilActivo, 13, "") ? View.GONE : View.VISIBLE);
        this.elementos[3].setVisibility(NetworkMatcher.hasNetworkUrl(perfilActivo, 14, "") ? View.GONE : View.VISIBLE);
        this.elementos[4].setVisibility(NetworkMatcher.hasNetworkUrl(perfilActivo, 15, "") ? View.GONE : View.VISIBLE);
        this.elementos[5].setVisibility(NetworkMatcher.hasNetworkUrl(perfilActivo, 98, "") ? View.GONE : View.VISIBLE);
        this.elementos[6].setVisibility(NetworkMatcher.hasNetworkUrl(perfilActivo, 100, "") ? View.GONE : View.VISIBLE);
    }

    /*Manejadores de eventos*/
    @Override
    public void onClick(View vista) {
        // Views are matched by identity against elementos, and each branch passes the same code
        // used for that slot's visibility check; for example, elementos[1] opens code 12 and then
        // dismisses.
        if (vista == this.elementos[0]) {
            this.settings.configuracion.openSocialLink(10);
            dismiss();
        } else if (vista == this.elementos[1]) {
            this.settings.configuracion.openSocialLink(12);
            dismiss();
        } else if (vista == this.elementos[2]) {
            this.settings.configuracion.openSocialLink(13);
            dismiss();
        } else if (vista == this.elementos[3]) {
            this.settings.configuracion.openSocialLink(14);
            dismiss();
        } else if (vista == this.elementos[4]) {
            this.settings.configuracion.openSocialLink(15);
            dismiss();
        } else if (vista == this.elementos[5]) {
            this.settings.configuracion.openSocialLink(98);
            dismiss();
        } else if (vista == this.elementos[6]) {
            this.settings.configuracion.openSocialLink(100);
            dismiss();
        }
    }
}
