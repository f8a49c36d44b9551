/*
 * On each key event, stores the trimmed text as the answer and turns the marker on or off. It
 * returns false, so the EditText still handles the key. Because key listeners run before the view
 * handles the key, the text read may not include that key yet.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import top.inri.poramoramaria.R;

public final class TextKeyListener implements View.OnKeyListener {
    public final ItemDetailHolder holder;

    public final EditText editText;

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        holder.item.response = editText.getText().toString().trim();
        holder.image.setImageResource(holder.item.getResponse().equals("") ? R.drawable.formulario_off : R.drawable.formulario_on);
        return false;
    }

    public TextKeyListener(final ItemDetailHolder holder, final EditText editText) {
        this.holder = holder;
        this.editText = editText;
    }
}
