/*
 * Copies the trimmed EditText text into the answer and updates the marker, both when focus changes
 * and after each edit. afterTextChanged reuses onFocusChange, and the hasFocus value is never
 * read. Text that is only whitespace gives "" and turns the marker off.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import top.inri.poramoramaria.R;

public final class TextFocusListener implements View.OnFocusChangeListener, TextWatcher {
    public final ItemDetailHolder holder;

    public final EditText editText;

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        holder.item.response = editText.getText().toString().trim();
        holder.image.setImageResource(holder.item.getResponse().equals("") ? R.drawable.formulario_off : R.drawable.formulario_on);
    }

    @Override
    public final void afterTextChanged(Editable text) {
        onFocusChange(editText, true);
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    public TextFocusListener(final ItemDetailHolder holder, final EditText editText) {
        this.holder = holder;
        this.editText = editText;
    }
}
