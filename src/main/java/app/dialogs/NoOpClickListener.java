/*
 * A shared, stateless click listener that does nothing, for buttons that should only close their
 * dialog.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

    }
}
