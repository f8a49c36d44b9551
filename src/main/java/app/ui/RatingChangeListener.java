/*
 * Stores the rating as a whole number in text, truncated, so 3.5 gives "3". A negative rating
 * turns the marker off and stores "0"; any other rating, zero included, turns the marker on.
 */
package app.ui;

import android.widget.RatingBar;

import top.inri.poramoramaria.R;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final ItemDetailHolder holder;

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating < 0.0f) {
            holder.image.setImageResource(R.drawable.formulario_off);
            rating = 0.0f;
        } else {
            holder.image.setImageResource(R.drawable.formulario_on);
        }
        holder.item.response = String.valueOf((int) rating);
    }

    public RatingChangeListener(final ItemDetailHolder holder) {
        this.holder = holder;
    }
}
