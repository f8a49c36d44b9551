/*
 * Shows sort and filter dropdowns from d_filtrar with Accept and Cancel buttons. The sort spinner
 * is filled from the a_ordenar string array, and both spinners are public so code outside the
 * class can read the choices after Accept reaches DialogClickListener.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import top.inri.poramoramaria.R;

public class FilterDialog extends BaseDialog
{
    public static final int NONE = 0;
    public Spinner sortSpinner;
    public Spinner filterSpinner;

    // region OVERRIDE
    @NonNull
    @Override
    /*
      Displays a filter view.
     */
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setupLayout(R.layout.d_filtrar);
        builder.setView(contentView);
        builder.setTitle(strings.context.getString(R.string.filtro));
        builder.setPositiveButton(strings.getAccept(), new DialogClickListener(this));
        builder.setNegativeButton(strings.getCancel(), null);
        return builder.create();
    }

    @Override
    public void setupLayout(int contentId)
    {
        super.setupLayout(contentId);
        sortSpinner = contentView.findViewById(R.id.cbxOrdenar);
        // filterSpinner gets no adapter in this class, so it shows only what the layout itself
        // defines.
        filterSpinner = contentView.findViewById(R.id.cbxFiltro);
        // getContext() is null when the fragment is not attached. In that case the sort spinner
        // stays empty and an error pair is logged instead.
        if (getContext() != null)
        {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.a_ordenar, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sortSpinner.setAdapter(adapter);
        }
        else
        {
            preferences.logPair("FDFiltro", strings.context.getString(R.string.error_nulo));
        }
    }

    // endregion

}
