/*
 * Shows font size and theme choices in two spinners filled from array resources, with the stored
 * values from preferences preselected. onCreateDialog runs setupLayout before handing contentView
 * to the builder. It then adds accept and help buttons that report through SettingsClickListener.
 * After the user chooses, getFontSize and getThemePosition read the spinners' current selections.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import top.inri.poramoramaria.R;

public class SettingsDialogFragment extends BaseDialog {
    public static final int DIALOG_ID = 0;
    public Spinner fontSpinner;
    public Spinner themeSpinner;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setupLayout(R.layout.d_ajustes );
        builder.setView(contentView);
        builder.setTitle(strings.getSettingsText());
        builder.setPositiveButton(strings.getAccept(), new SettingsClickListener(this, 0));
        builder.setNeutralButton(strings.context.getString(R.string.ayuda), new SettingsClickListener(this, 1));
        return builder.create();
    }

    @Override
    public void setupLayout(int layout) {
        super.setupLayout(layout);
        // Stored size as text, compared against each entry of the font array.
        String currentSize = String.valueOf(preferences.getFontSize());
        fontSpinner = contentView.findViewById(R.id.cbxLetra);
        themeSpinner = contentView.findViewById(R.id.cbxTema);

        // When getContext() is null, the spinners get no adapters and only an error is logged.
        if(getContext() != null) {

            ArrayAdapter<CharSequence> fontAdapter = ArrayAdapter.createFromResource(
                   getContext(), R.array.a_letra, android.R.layout.simple_spinner_item);

            ArrayAdapter<CharSequence> themeAdapter = ArrayAdapter.createFromResource(
                    getContext(), R.array.a_tema, android.R.layout.simple_spinner_item);


            fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            themeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            fontSpinner.setAdapter(fontAdapter);
            themeSpinner.setAdapter(themeAdapter);
            int position = 0;
            int themePosition = 0;
            // select the entry matching the stored font size
            while (position < fontAdapter.getCount()) {
                try {
                    if (currentSize.contentEquals(fontAdapter.getItem(position))) {
                        fontSpinner.setSelection(position);
                    }
                } catch (Exception e) {
                    preferences.logPair("FDAjustes", e.getMessage());
                }
                position++;
            }
            // A stored theme above 2 falls back to position 0, e.g. 5 selects the first theme.
            if (preferences.getTheme() <= 2) {
                themePosition = preferences.getTheme();
            }
            themeSpinner.setSelection(themePosition);
        } else {
            preferences.logPair("FDAjustes", "addComponentes(v): Context nulo");
        }
    }

    public int getFontSize() {
        // Parses the selected entry as an int, so an adapter must have been set and the font array
        // must hold integer strings; otherwise getSelectedItem is null or parsing throws.
        return Integer.parseInt(fontSpinner.getSelectedItem().toString());
    }

    public int getThemePosition() {
        return themeSpinner.getSelectedItemPosition();
    }
}
