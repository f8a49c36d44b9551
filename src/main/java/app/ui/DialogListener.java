/*
 * Callbacks a screen implements to hear dialog button clicks and pager page changes.
 */
package app.ui;

import androidx.fragment.app.DialogFragment;

/**
 * What a screen receives from its dialogs: the accept button and the dialog's secondary button.
 */
public interface DialogListener {
    void onDialogPositiveClick(DialogFragment dialog);

    void onDialogItemClick(DialogFragment dialog);

    void onPageSelected(int position);
}
