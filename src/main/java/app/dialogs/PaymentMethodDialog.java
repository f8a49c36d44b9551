/*
 * Lets the user pick one of five payment methods for the current profile and saves the choice at
 * once. setupLayout binds the five rows in a fixed index order, hides them all, then shows only
 * those whose index appears as postId among the profile's related payment methods. A tap maps the
 * row back to that index, stores it in settings, dismisses, and starts a ClientTask.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.repository.DataRepository;
import app.model.ProfilePaymentMethod;
import app.sync.ClientTask;

import java.util.ArrayList;

import top.inri.poramoramaria.R;

public class PaymentMethodDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * Index into formas of the chosen row, 0 to 4; onClick writes it just before saving.
     */
    public int indice;
    public TextView[] formas;

    // region OVERRIDE
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setupLayout(R.layout.d_forma_pago);
        builder.setView(contentView);
        builder.setTitle(strings.context.getString(R.string.forma_pago));
        builder.setNegativeButton(strings.getCancel(), null);
        return builder.create();

    }

    @Override
    public void setupLayout(int contentId)
    {
        super.setupLayout(contentId);
        // Array positions are the indices that get saved: 0 txtParaLlevar, 1 txtEfectivo, 2
        // txtDeposito, 3 txtTransferencia, 4 txtTarjeta.
        formas = new TextView[5];
        formas[0] = contentView.findViewById(R.id.txtParaLlevar);
        formas[1] = contentView.findViewById(R.id.txtEfectivo);
        formas[2] = contentView.findViewById(R.id.txtDeposito);
        formas[3] = contentView.findViewById(R.id.txtTransferencia);
        formas[4] = contentView.findViewById(R.id.txtTarjeta);
        for (TextView item : formas)
        {
            item.setOnClickListener(this);
            item.setTextSize(settings.publicacionCuenta.getFontSize());
            item.setVisibility(View.GONE);
        }
        ArrayList<ProfilePaymentMethod> mediosPago = DataRepository.getPaymentMethodInstance().getRelated(settings.getPerfil().id);
        for (int i = 0; i < mediosPago.size(); i++)
        {
            // postId is used directly as an array index, so it must lie in 0..4; a value of 5
            // would throw ArrayIndexOutOfBoundsException. A duplicate entry just sets VISIBLE
            // again.
            formas[mediosPago.get(i).postId].setVisibility(View.VISIBLE);
        }
    }

    // endregion

    // region EVENT
    public final void saveSelectedPaymentMethod()
    {
        // The index is written to settings before dismiss and before the task is started.
        settings.decoracion.type = indice;
        dismiss();
        new ClientTask(4).execute();
    }

    /**
     * Stores the user selected payment method.
     */
    @Override
    public void onClick(View view)
    {
        if (view == formas[0])
        {
            indice = 0;
        }
        else if (view == formas[1])
        {
            indice = 1;
        }
        else if (view == formas[2])
        {
            indice = 2;
        }
        else if (view == formas[3])
        {
            indice = 3;
        }
        else if (view == formas[4])
        {
            indice = 4;
        }
        else
        {
            return;
        }
        saveSelectedPaymentMethod();
    }

    // endregion

}
