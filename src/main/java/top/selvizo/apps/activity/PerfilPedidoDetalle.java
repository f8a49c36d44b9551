/*
 * Shows the detail of the current order and lets the user cancel it while it is still pending.
 * onCreate builds a one-page pager holding the order lines, maps the order's visible status code
 * to a footer text and background, and fills either a quantity-only total or the money totals. The
 * cancel menu item opens a confirm dialog, and a positive answer starts ClientTask with argument
 * 3. delete() sets the order's status code to 9, saves the order and stores a cancellation
 * notification for the order's profile.
 */
package top.selvizo.apps.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import app.data.repository.DataRepository;
import app.dialogs.ConfirmDialog;
import app.main.MainActivity;
import app.model.OrderLine;
import app.model.ProfileNotification;
import app.model.Order;
import app.pages.OrderLinesFragment;
import app.sync.ClientTask;

import top.inri.poramoramaria.R;

public class PerfilPedidoDetalle extends MainActivity {
    /**
     * These labels are looked up in onCreate, so they are null until it has run.
     */
    public TextView subTotalLabel;
    public TextView discountLabel;
    public TextView serviceLabel;
    public TextView totalLabel;
    public TextView quantityLabel;
    /**
     * A new dialog is created each time the cancel item is chosen; onDialogPositiveClick compares
     * by identity against the latest one.
     */
    public ConfirmDialog cancelDialog;
    @Override
    public void delete() {
        logEvent(1, screenName, "mEliminar", "Entro");
        // Code 9 is shown as cancelled by onCreate's status switch, and onCreateOptionsMenu stops
        // offering the cancel item because it only inflates the menu at code 0.
        appState.getSection().visible = 9;
        DataRepository.getOrderInstance().saveOrder(appState.getSection());
        Order section = appState.getSection();
        ProfileNotification field = new ProfileNotification();
        field.profileId = section.profileId;
        field.kind = section.order;
        field.width = 7;
        field.label = repository.context.getString(R.string.cancelado);
        // The text joins the user's name with the order id, so order 42 gives the name followed by
        // " cancelo el pedido: 42".
        field.hint = appState.usuario.getNombre() + " cancelo el pedido: " + section.id;
        DataRepository.getNotificationInstance().saveNotification(field);
        showSnackbar(repository.context.getString(R.string.notificacion_enviada));
        // The log entry is closed the same way at the end of onCreate.
        message.description = "Salio";
        messenger.saveLogEntry(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuIconRes = R.drawable.atras;
        searchIconRes = R.drawable.buscar;
        initData(getClass().getSimpleName());
        // The theme must be applied before setContentView inflates the layout, or the views would
        // take the previous theme.
        setTheme(preferences.getThemeId());
        // Each branch of the status switch below overwrites this default.
        int frameRes = R.drawable.fondo_marco_gris;
        String currentStatus = "";
        setContentView(R.layout.a_carrito);
        addComponents();
        OrderLinesFragment cartPage = new OrderLinesFragment();
        String pageTitle = repository.getPageTitle();
        pageAdapter.fragments.add(cartPage);
        pageAdapter.titles.add(pageTitle);
        pager.setAdapter(pageAdapter);
        // Only one page is added, so the tab strip is hidden.
        tabLayout.setVisibility(View.GONE);
        fab.setImageResource(R.drawable.buscar);
        fab.setOnClickListener(this);

        // For order id 42 the title reads as the page title followed by ": 42".
        toolbar.setTitle(repository.getPageTitle() + ": " + appState.getSection().id);
        setSupportActionBar(toolbar);

        subTotalLabel = findViewById(R.id.lblSubTotal);
        discountLabel = findViewById(R.id.lblDescuento);
        serviceLabel = findViewById(R.id.lblServicio);
        totalLabel = findViewById(R.id.lblTotal);
        quantityLabel = findViewById(R.id.lblCantidad);

        // Codes 8 and 9 both read as cancelled, and 10 and 11 both read as returned; any code
        // outside 0 to 12 leaves the text empty on the accent frame.
        switch (appState.getSection().visible) {
            case 0:
                // A pending order of type 9 shows the alternate status text instead
                // of the pending text.
                if (appState.getSection().type == 9) {
                    currentStatus = repository.getAlternateStatus();
                    frameRes = R.drawable.fondo_pie;
                } else {
                    currentStatus = repository.context.getString(R.string.pendiente);
                    frameRes = R.drawable.fondo_marco_gris;
                }
                break;
            case 1:
                currentStatus = repository.context.getString(R.string.visto);
                frameRes = R.drawable.fondo_marco_gris;
                break;
            case 2:
                currentStatus = repository.context.getString(R.string.aprobado);
                frameRes = R.drawable.fondo_marco_amarillo;
                break;
            case 3:
                currentStatus = repository.context.getString(R.string.en_proceso);
                frameRes = R.drawable.fondo_marco_amarillo;
                break;
            case 4:
                currentStatus = repository.context.getString(R.string.surtido);
                frameRes = R.drawable.fondo_marco_verde;
                break;
            case 5:
                currentStatus = repository.context.getString(R.string.no_surtido);
                frameRes = R.drawable.fondo_marco_verde_amarillo;
                break;
            case 6:
                currentStatus = repository.context.getString(R.string.incompleto);
                frameRes = R.drawable.fondo_marco_verde_amarillo;
                break;
            case 7:
                currentStatus = repository.context.getString(R.string.rechazado);
                frameRes = R.drawable.fondo_marco_rojo;
                break;
            case 8:
            case 9:
                currentStatus = repository.context.getString(R.string.cancelado);
                frameRes = R.drawable.fondo_marco_rojo;
                break;
            case 10:
            case 11:
                currentStatus = repository.context.getString(R.string.con_devolucion);
                frameRes = R.drawable.fondo_marco_naranja;
                break;
            case 12:
                currentStatus = repository.context.getString(R.string.entregado);
                frameRes = R.drawable.fondo_marco_verde;
                break;
            default:
                frameRes = R.drawable.fondo_marco_acentuado;
                currentStatus = "";
                break;
        }
        footerLabel.setText(currentStatus);
        footerLabel.setBackgroundResource(frameRes);
        footerLabel.setTextSize(messenger.getFontSize());
        footerLabel.setVisibility(View.VISIBLE);

        // A line without price means only quantities are shown
        boolean hasQuantityItem = false;
        // The search stops at the first zero-price line; an empty item list leaves the flag false,
        // so the priced branch runs and shows all zero amounts.
        for (OrderLine line : appState.getSection().getItems()) {
            if (line.padStart == 0) {
                hasQuantityItem = true;
                break;
            }
        }
        if(hasQuantityItem) {
            float total = 0f;
            // Lines with quantities 2 and 3 give "5.0" through String.valueOf; the money labels
            // are not set in this branch.
            for (OrderLine line : appState.getSection().getItems()) {
                total += line.padTop;
            }
            quantityLabel.setText(String.valueOf(total));
        } else {
            try {
                // The order's margin is the service charge added to the total.
                float totalServicio = appState.getSection().margin;
                float subTotal = 0f;
                float descuento = 0f;
                float cantidad = 0f;
                for (OrderLine line : appState.getSection().getItems()) {
                    // For lines (price 10, quantity 2, discount 1) and (price 5, quantity 3,
                    // discount 0) with margin 4, this gives subtotal 35, discount 1, quantity 5,
                    // and the total on the next lines is 35 - 1 + 4 = 38.
                    subTotal += (line.padStart * line.padTop);
                    descuento += line.padEnd;
                    cantidad += line.padTop;
                }
                subTotalLabel.setText(preferences.formatMoney(subTotal));
                // The discount and service amounts are passed as arguments to the formato_menos
                // and formato_mas string resources.
                discountLabel.setText(repository.context.getString(R.string.formato_menos, preferences.formatMoney(descuento)));
                serviceLabel.setText(repository.context.getString(R.string.formato_mas, preferences.formatMoney(totalServicio)));
                totalLabel.setText(preferences.formatMoney(subTotal - descuento + totalServicio));
                quantityLabel.setText(preferences.formatNumber(cantidad));
            } catch (Exception e) {
                // Any failure in summing or formatting is shown to the user, and labels set before
                // the failure keep their new text.
                showSnackbar(e.getMessage());
            }
        }
        message.description = "Salio";
        messenger.saveLogEntry(message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The cancel item is offered only while the order is pending (code 0); returning true
        // still shows the menu when nothing was inflated.
        if (appState.getSection().visible == 0) {
            getMenuInflater().inflate(R.menu.m_detalle_pedido, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than cancel closes the activity.
        if (item.getItemId() == R.id.itmCancelar) {
            cancelDialog = new ConfirmDialog();
            cancelDialog.title = repository.getDialogTitle();
            cancelDialog.message = repository.context.getString(R.string.cancelar_pedido_pregunta);
            // The dialog title doubles as the fragment tag.
            cancelDialog.show(getSupportFragmentManager(), repository.getDialogTitle());
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // The base handling runs first; the identity check keeps other dialogs from starting the
        // cancel task.
        super.onDialogPositiveClick(dialog);
        if (dialog == cancelDialog)
            new ClientTask(3).execute();
    }
}
