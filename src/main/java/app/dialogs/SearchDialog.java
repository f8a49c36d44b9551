/*
 * Builds a search form with a text box, a spinner of saved searches and an "old" checkbox. The
 * spinner's first entry is a fixed prompt and the rest come from preferences.
 * HistorySelectionListener copies the picked entry into the text box, or clears the box when the
 * prompt is picked. getSearchText gives callers the typed or copied text once the positive button
 * reaches DialogClickListener.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import top.inri.poramoramaria.R;

public class SearchDialog extends BaseDialog
{
    public static final int NONE = 0;
    public Spinner        historySpinner;
    public AutoCompleteTextView searchInput;
    public CheckBox oldCheckBox;

    // region OVERRIDE
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setupLayout(R.layout.d_buscar);
        builder.setView(contentView);
        // The title and the positive button both use the same strings.getTitle() text.
        builder.setTitle(strings.getTitle());
        builder.setPositiveButton(strings.getTitle(), new DialogClickListener(this));
        builder.setNegativeButton(strings.getCancel(), null);
        return builder.create();
    }

    @Override
    public void setupLayout(int contentId)
    {
        super.setupLayout(contentId);
        historySpinner = contentView.findViewById(R.id.cbxHistorico);
        searchInput = contentView.findViewById(R.id.txtBuscar);
        oldCheckBox = contentView.findViewById(R.id.chxAntiguo);
        // The checkbox starts checked when the session flag in settings is set.
        oldCheckBox.setChecked(settings.sesionActiva);
        // The stored int is passed straight to setVisibility, so it needs to be View.VISIBLE,
        // INVISIBLE or GONE; GONE is used when the key is absent.
        oldCheckBox.setVisibility(settings.publicacionCuenta.prefs.getInt("mostrar_antiguo", View.GONE));
        try
        {
            ArrayList<String> guardados = preferences.getSearches();
            // One extra slot holds the prompt. With 3 saved searches, items has length 4: index 0
            // is the prompt and items[1..3] are guardados[0..2].
            String[] items = new String[guardados.size() + 1];
            for (int i = 0; i < items.length; i++)
            {
                // String concatenation turns a null entry into the text "null" rather than
                // failing.
                items[i] = (i == 0)
                    ? strings.context.getString(R.string.busqueda_reciente)
                    : "" + guardados.get(i - 1);
            }
            // Without a context no adapter or listener is set, which leaves the spinner empty, and
            // nothing is logged in that case.
            if (getContext() != null)
            {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                historySpinner.setAdapter(arrayAdapter);
                historySpinner.setOnItemSelectedListener(new HistorySelectionListener());
            }
        }
        catch (Exception e)
        {
            // Any exception, including one from getSearches, is logged with its message and leaves
            // the spinner as it is.
            preferences.logPair("FDBuscar", e.getMessage());
        }
    }

    public String getSearchText()
    {
        return searchInput.getText().toString();
    }

    // endregion

    // region CLASS

    public class HistorySelectionListener implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int which, long id)
        {
            // Position 0 is the prompt, so choosing it clears the box. It is also the initial
            // selection, so the box can be cleared when the spinner first reports its selection.
            if (historySpinner.getSelectedItemPosition() > 0)
            {
                searchInput.setText(historySpinner.getSelectedItem().toString());
            }
            else
            {
                searchInput.setText("");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    }


    // endregion
}
