/*
 * Turns clicks on a radio button or a check box into the answer text of the holder's item. The
 * constructor used sets kind: 0 for a radio button and 1 for a check box. Check box answers are
 * kept as "|"-separated labels. After each click the holder's marker image shows whether an answer
 * exists.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import java.util.StringTokenizer;

import app.model.ContentDetail;
import top.inri.poramoramaria.R;

public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final ItemDetailHolder holder;

    public final Object button;

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                RadioButton radioButton = (RadioButton) this.button;
                // A radio button replaces the whole answer with its label, and the marker turns
                // on.
                holder.item.response = radioButton.getText().toString();
                holder.image.setImageResource(R.drawable.formulario_on);
                return;
            default:
                CheckBox checkBox = (CheckBox) this.button;
                // Checking adds the label only when it is not already a whole token. "A" plus B
                // gives "A|B", an empty answer plus A gives "A", and checking A on "A|B" leaves it
                // as it is.
                if (checkBox.isChecked()) {
                    ContentDetail contentDetail = holder.item;
                    String option = checkBox.getText().toString();
                    StringTokenizer stringTokenizer = new StringTokenizer(contentDetail.getResponse(), "|");
                    boolean notFound;
                    boolean hasResponse = true;
                    while (true) {
                        if (!stringTokenizer.hasMoreTokens()) {
                            notFound = true;
                            break;
                        }
                        if (option.equals(stringTokenizer.nextToken())) {
                            notFound = false;
                            break;
                        }
                    }
                    if (notFound) {
                        // With an empty answer the label stands alone, so no leading "|" is added.
                        if (contentDetail.getResponse().equals("")) {
                            hasResponse = false;
                        }
                        if (hasResponse) {
                            option = contentDetail.getResponse() + "|" + option;
                        }
                    } else {
                        option = contentDetail.getResponse();
                    }
                    holder.item.response = option;
                } else {
                    ContentDetail contentDetail = holder.item;
                    String option = checkBox.getText().toString();
                    // Unchecking keeps every other whole label, so "A|B" minus A gives "B" and
                    // "A|AB" minus A gives "AB".
                    StringBuilder rest = new StringBuilder();
                    StringTokenizer labels = new StringTokenizer(contentDetail.getResponse(), "|");
                    while (labels.hasMoreTokens()) {
                        String label = labels.nextToken();
                        if (!label.equals(option)) {
                            rest.append(rest.length() == 0 ? "" : "|").append(label);
                        }
                    }
                    contentDetail.response = rest.toString();
                }
                // The marker is on when any answer text is left, and off once the last label is
                // removed.
                holder.image.setImageResource(!holder.item.getResponse().equals("") ? R.drawable.formulario_on : R.drawable.formulario_off);
                return;
        }
    }

    /**
     * A check box gets kind 1, so onClick goes through the default branch.
     */
    public OptionClickListener(final ItemDetailHolder holder, final CheckBox checkBox) {
        this.kind = 1;
        this.holder = holder;
        this.button = checkBox;
    }

    /**
     * A radio button gets kind 0.
     */
    public OptionClickListener(final ItemDetailHolder holder, final RadioButton radioButton) {
        this.kind = 0;
        this.holder = holder;
        this.button = radioButton;
    }
}
