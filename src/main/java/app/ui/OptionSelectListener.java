/*
 * Records a picked option as the answer. It sets every child of the holder's extraLayout back to
 * the frame-only background, then gives the clicked button the framed background and turns the
 * marker on. So, when the button is among those children, it is the only one highlighted.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;

import top.inri.poramoramaria.R;

public final class OptionSelectListener implements View.OnClickListener {
    public final ItemDetailHolder holder;

    public final ImageButton button;
    public final String option;

    @Override
    public final void onClick(View v) {
        holder.item.response = this.option;
        int index = 0;
        while (index < holder.extraLayout.getChildCount()) {
            holder.extraLayout.getChildAt(index).setBackgroundResource(R.drawable.fondo_solo_marco);
            ++index;
        }
        button.setBackgroundResource(R.drawable.fondo_marco);
        holder.image.setImageResource(R.drawable.formulario_on);
    }

    public OptionSelectListener(final ItemDetailHolder holder, final String option, final ImageButton button) {
        this.holder = holder;
        this.option = option;
        this.button = button;
    }
}
