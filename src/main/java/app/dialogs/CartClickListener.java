/*
 * Handles the two cart buttons of AddItemDialogFragment: kind 0 reports a positive click to the
 * owner's listener, and any other kind opens the PedidoCarrito activity through
 * settings.configuracion.
 */
package app.dialogs;

import android.content.DialogInterface;

import top.selvizo.apps.activity.PedidoCarrito;

public final class CartClickListener implements DialogInterface.OnClickListener{

    public final int kind;
    public final AddItemDialogFragment owner;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored; only kind decides the action.
        switch (kind) {
            case 0:
                owner.listener.onDialogPositiveClick(owner);
                break;
            default:
                owner.settings.configuracion.openActivity(PedidoCarrito.class);
                break;
        }
    }

    public CartClickListener(AddItemDialogFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
