/*
 * Drives the client's orders screen (PerfilPedido) and its detail (PerfilPedidoDetalle) under
 * Robolectric, against a WebService started before each test and stopped after it. open() logs in
 * through PedidoCarritoTest.loggedIn and runs a search from Main's drawer. It then opens the
 * orders item through fromDrawer and waits until two orders are listed. detail() taps a row and
 * launches whatever screen that tap starts. The tests read the list and its search, the detail's
 * lines and totals, and check that cancelling writes the new status and a notification to both the
 * app's database and the service's, touching only the logged-in client's order.
 */
package top.selvizo.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static top.selvizo.apps.Start.dialog;
import static top.selvizo.apps.Start.drawer;
import static top.selvizo.apps.Start.press;
import static top.selvizo.apps.Start.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.mapper.Database;
import app.dialogs.SearchDialog;
import app.pages.OrderLinesFragment;
import app.ui.OrderDetailView;
import app.ui.OrderView;
import top.inri.poramoramaria.R;
import top.selvizo.apps.Start;
import ws.WebService;

@RunWith(RobolectricTestRunner.class)
public class PerfilPedidoTest {

    /**
     * The service of the current test; the cancel tests read and change its db directly.
     */
    WebService webService;

    @Before
    public void startWebService() throws Exception {
        webService = Start.webService();
    }

    @After
    public void stopWebService() throws Exception {
        Start.stop(webService);
    }

    // The orders screen from Main's drawer after a search there, ana logged in, once the service's orders are listed
    PerfilPedido open() throws Exception {
        Main main = PedidoCarritoTest.loggedIn();
        drawer(main, R.id.itmBuscar, main.repository.getSearchTag(), DialogInterface.BUTTON_POSITIVE,
                (SearchDialog dialog) -> dialog.searchInput.setText("capuchino"));
        // The intent the search started is taken here and discarded, so the next() inside
        // fromDrawer reads the one the orders item starts.
        DetalleTest.next();
        PerfilPedido orders = (PerfilPedido) fromDrawer(main, R.id.itmPedidos, PerfilPedido.class);
        // Orders load asynchronously, so the adapter may still be null; it is checked before its
        // count, or the wait would throw a NullPointerException.
        waitFor(() -> orders.ordersFragment.adapter != null && orders.ordersFragment.adapter.getItemCount() == 2);
        return orders;
    }

    // The screen that Main's drawer item opens, checked to be the given one
    static Activity fromDrawer(Main main, int item, Class<? extends Activity> screen) throws Exception {
        // Calls the same handler a tap on the drawer item would, with the menu item looked up by
        // its id.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(item));
        Intent intent = DetalleTest.next();
        // Fails here, before anything is launched, when the item started a different screen than
        // expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Start.launch(intent);
    }

    PerfilPedidoDetalle detail(PerfilPedido orders, int position) throws Exception {
        // Taps the row as a user would; the intent it starts is then launched, and the cast fails
        // if that screen is not PerfilPedidoDetalle.
        Start.row(orders.ordersFragment, position).itemView.performClick();
        return (PerfilPedidoDetalle) Start.launch(DetalleTest.next());
    }

    @Test
    public void theOrdersScreenListsTheClientsOrdersAndASearchNarrowsThem() throws Exception {
        PerfilPedido orders = open();
        OrderView first = (OrderView) Start.row(orders.ordersFragment, 0);
        // The first row's name is the page title followed by its order number, 1 here.
        assertEquals(orders.repository.getPageTitle() + ": 1", first.nameView.getText().toString());
        assertEquals("Entregar por la tarde", first.descriptionView.getText().toString());

        orders.onClick(orders.fab);
        SearchDialog search = (SearchDialog) dialog(orders, orders.repository.getSearchTag());
        // The query is upper case and has no accent, yet it must still find the description "Sin
        // azúcar", so the screen's search ignores both case and accents.
        search.searchInput.setText("AZUCAR");
        press(search, DialogInterface.BUTTON_POSITIVE);
        // One of the two orders is left once the search is applied.
        waitFor(() -> orders.ordersFragment.adapter.getItemCount() == 1);
        assertEquals("Sin azúcar", ((OrderView) Start.row(orders.ordersFragment, 0)).descriptionView.getText().toString());
    }

    @Test
    public void anOrdersDetailShowsItsLinesStatusAndTotals() throws Exception {
        PerfilPedidoDetalle detalle = detail(open(), 0);
        // Page 0 of the detail's pager holds the order's lines.
        OrderLinesFragment lines = (OrderLinesFragment) detalle.pageAdapter.fragments.get(0);
        assertEquals(2, lines.adapter.getItemCount());
        OrderDetailView line = (OrderDetailView) Start.row(lines, 0);
        assertEquals("Capuchino", line.nameView.getText().toString());
        assertEquals(detalle.getString(R.string.cantidad, "2"), line.quantityLabel.getText().toString());
        // The footer shows the pending status string for this order.
        assertEquals(detalle.getString(R.string.pendiente), detalle.footerLabel.getText().toString());
        // 2 × 45 + 60, less 4.50, plus a service of 30
        assertEquals("$150.00", detalle.subTotalLabel.getText().toString());
        assertEquals(detalle.getString(R.string.formato_menos, "$4.50"), detalle.discountLabel.getText().toString());
        assertEquals(detalle.getString(R.string.formato_mas, "$30.00"), detalle.serviceLabel.getText().toString());
        // The total is the subtotal less the discount plus the service: 150 − 4.50 + 30 = 175.50.
        assertEquals("$175.50", detalle.totalLabel.getText().toString());
        // neither the cart's pay nor its order button
        assertFalse(detalle.findViewById(R.id.btnPagar).isShown() || detalle.findViewById(R.id.btnPedir).isShown());
    }

    @Test
    public void cancellingAPendingOrderChangesItsStatusAndAddsANotification() throws Exception {
        PerfilPedidoDetalle detalle = detail(open(), 0);
        // Selects the cancel menu item; the confirmation dialog is then found by the repository's
        // dialog title and accepted.
        shadowOf(detalle).clickMenuItem(R.id.itmCancelar);
        press(dialog(detalle, detalle.repository.getDialogTitle()), DialogInterface.BUTTON_POSITIVE);
        // The screen finishes only after the cancel completes, so both databases are checked after
        // this wait.
        waitFor(detalle::isFinishing);

        // Each expected row must appear both in the app's local database and in the service's.
        for (SQLiteDatabase db : new SQLiteDatabase[]{Database.instance.sqlite, webService.db}) {
            // Order 1 must now hold status 9, the value this cancel is expected to write.
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "PerfilPedido", "Id_PeP = 1 AND PeP_Estatus = 9"));
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "PerfilNotificacion", "Id_Per = 1 AND Id_PeC = 2 AND Id_TiN = 7 AND PeN_Descripcion = 'Ana cancelo el pedido: 1'"));
        }
    }

    @Test
    public void cancellingAnOrderLeavesAnotherClientsOrderOfTheSameNumber() throws Exception {
        // A second order numbered 1, for client 5 with status 0, is added on the service before
        // open(). open() still waits for exactly two orders, so this row must not be listed for
        // the logged-in client.
        webService.db.execSQL("INSERT INTO PerfilPedido VALUES (1, 5, 1, 'Otro cliente', 0, '20261201', 1, 0)");
        PerfilPedidoDetalle detalle = detail(open(), 0);
        shadowOf(detalle).clickMenuItem(R.id.itmCancelar);
        press(dialog(detalle, detalle.repository.getDialogTitle()), DialogInterface.BUTTON_POSITIVE);
        waitFor(detalle::isFinishing);
        // The other client's row keeps status 0 and its comment, so the cancel must be matched by
        // client as well as by order number.
        assertEquals(1, DatabaseUtils.queryNumEntries(webService.db, "PerfilPedido", "Id_PeC = 5 AND Id_PeP = 1 AND PeP_Estatus = 0 AND PeP_Comentarios = 'Otro cliente'"));
    }
}
