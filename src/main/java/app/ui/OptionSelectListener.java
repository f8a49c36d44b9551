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
        ItemDetailHolder itemDetailHolder;
        int index;
        ImageButton imageButton;
        itemDetailHolder = this.holder;
        imageButton = this.button;
        // The response holds a single option; choosing one replaces any previous choice.
        itemDetailHolder.item.response = this.option;
        index = 0;
        // Every child of the extra layout is first reset to the plain frame; then this button gets
        // the selected frame.
        while (index < itemDetailHolder.extraLayout.getChildCount()) {
            itemDetailHolder.extraLayout.getChildAt(index).setBackgroundResource(R.drawable.fondo_solo_marco);
            ++index;
        }
        imageButton.setBackgroundResource(R.drawable.fondo_marco);
        itemDetailHolder.image.setImageResource(R.drawable.formulario_on);
    }

    public OptionSelectListener(final ItemDetailHolder itemDetailHolder, final String option, final ImageButton ib) {
        this.holder = itemDetailHolder;
        this.option = option;
        this.button = ib;
    }
}
