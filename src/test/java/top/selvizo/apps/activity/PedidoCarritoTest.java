/*
 * Robolectric tests of buying: from a Main row into Detalle, through the quantity dialog or
 * Agregar, to the PedidoCarrito cart screen and its payment. loggedIn syncs, logs the test client
 * in through LoginCliente and builds Main. product opens the detail of a row and keeps its
 * controller in the static screen field. buy opens the quantity dialog, and cart confirms the cart
 * dialog and launches PedidoCarrito. Cart lines are read from AppSession.decoracion, and the
 * assertions take a line's quantity from padTop and its discount from padEnd.
 */
package top.selvizo.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static top.selvizo.apps.Start.dialog;
import static top.selvizo.apps.Start.press;
import static top.selvizo.apps.Start.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.db.mapper.Database;
import app.dialogs.AddItemDialogFragment;
import app.dialogs.PaymentMethodDialog;
import app.model.AppPrefs;
import app.model.AppSession;
import app.ui.CartItemView;
import top.inri.poramoramaria.R;
import top.selvizo.apps.Start;
import ws.WebService;

@RunWith(RobolectricTestRunner.class)
public class PedidoCarritoTest {

    WebService webService;

    @Before
    public void startWebService() throws Exception {
        // There is no sync here; loggedIn and the tests that need one call Start.sync themselves.
        webService = Start.webService();
    }

    @After
    public void stopWebService() throws Exception {
        Start.stop(webService);
    }

    /**
     * Static, and overwritten by every product call. It lets a test pause and resume the detail
     * after the cart screen finishes.
     */
    static ActivityController<Detalle> screen;

    // The detail of Main's product row, ana logged in
    static Detalle product(int position) throws Exception {
        Main main = loggedIn();
        waitFor(() -> MainTest.list(main, 0, 0).getItemCount() > 0);
        // The click starts Detalle. Building Detalle from the intent returned by
        // DetalleTest.next() gives it the tapped content.
        MainTest.row(main, 0, 0, position).itemView.performClick();
        screen = Robolectric.buildActivity(Detalle.class, DetalleTest.next()).setup();
        Detalle detalle = screen.get();
        // The detail's content list fills asynchronously. Both a missing adapter and an empty one
        // are waited out.
        waitFor(() -> detalle.contenidoFragment.adapter != null && detalle.contenidoFragment.adapter.getItemCount() > 0);
        detalle.search();
        return detalle;
    }

    // Main, with ana logged in after the startup sync and both tutorials seen
    static Main loggedIn() throws Exception {
        Start.sync();
        // Both tutorials are marked seen, so neither help overlay swallows the clicks these tests
        // make.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setTutorialMain(1);
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setTutorialDetail(1);
        LoginCliente login = Robolectric.buildActivity(LoginCliente.class).setup().get();
        waitFor(() -> login.loginFragment.rootLayout != null);
        LoginClienteTest.fill(login.loginFragment, "ana", "secreto", false);
        LoginClienteTest.pressEnter(login.loginFragment);
        // The login activity finishing marks the end of a successful login.
        waitFor(login::isFinishing);
        // This drops the intent the login started, so later next() calls see only what the test
        // itself starts.
        DetalleTest.next();
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    // Buy on the detail: the quantity dialog, raised plus times, accepted
    static AddItemDialogFragment buy(Detalle detalle, int plus) {
        // The fourth detail text starts the purchase, and the add-item dialog is found by its
        // repository title.
        detalle.txtDetalle[3].performClick();
        AddItemDialogFragment add = (AddItemDialogFragment) dialog(detalle, detalle.repository.getAddItemTitle());
        // The dialog starts at 1, so plus = 1 gives the quantity 2 seen in the first test.
        for (int i = 0; i < plus; i++) add.increaseButton.performClick();
        return add;
    }

    static PedidoCarrito cart(Detalle detalle) throws Exception {
        press(dialog(detalle, detalle.repository.getCartDialogTag()), DialogInterface.BUTTON_POSITIVE);
        Intent intent = DetalleTest.next();
        // The assertion checks that the positive button started PedidoCarrito before Start.launch
        // builds it.
        assertEquals(PedidoCarrito.class.getName(), intent.getComponent().getClassName());
        return (PedidoCarrito) Start.launch(intent);
    }

    @Test
    public void twoUnitsWithAPromotionShowTheirDiscountAndMakeOneCartLine() throws Exception {
        Detalle detalle = product(0);
        AddItemDialogFragment add = buy(detalle, 1);
        // The quantity may be shown as a float, so "2.0" becomes "2".
        assertEquals("2", add.quantityField.getText().toString().replace(".0", ""));
        // The numbers are 2 × 45 = 90, and 10 % of 90 is 9.
        assertEquals("$90.00", add.priceField.getText().toString());
        assertEquals("$9.00", add.discountField.getText().toString());
        assertEquals("10% de descuento", add.promotionLabel.getText().toString());
        press(add, DialogInterface.BUTTON_POSITIVE);

        // Two units of one content make a single line, not two.
        assertEquals(1, AppSession.getInstance().decoracion.getItems().size());
        assertEquals(2f, AppSession.getInstance().decoracion.getItems().get(0).padTop, 0);
        assertEquals(9f, AppSession.getInstance().decoracion.getItems().get(0).padEnd, 0);
        PedidoCarrito carrito = cart(detalle);
        assertEquals(1, carrito.cartFragment.adapter.getItemCount());
    }

    @Test
    public void plusStopsAtTheStockLeftBesidesWhatTheCartHolds() throws Exception {
        Detalle detalle = product(0);
        AddItemDialogFragment add = buy(detalle, 4);
        press(add, DialogInterface.BUTTON_POSITIVE);
        // Stock 20, 5 in the cart: the dialog goes up to 15
        add = buy(detalle, 0);
        // 14 plus one is 15, and the second plus stays at 15, because 20 less the cart's 5 leaves
        // 15.
        add.quantityField.setText("14");
        add.increaseButton.performClick();
        add.increaseButton.performClick();
        assertEquals(15f, add.selectedQuantity, 0);

        // In the cart, a line goes up to the stock less the content's other lines
        press(add, DialogInterface.BUTTON_POSITIVE);
        PedidoCarrito carrito = cart(detalle);
        CartItemView first = (CartItemView) Start.row(carrito.cartFragment, 0);
        // The other line holds 15, so this line's cap is 20 − 15 = 5 and both plus clicks leave it
        // at 5.
        first.imaMas.performClick();
        first.imaMas.performClick();
        assertEquals(5f, AppSession.getInstance().decoracion.getItems().get(0).padTop, 0);
        CartItemView second = (CartItemView) Start.row(carrito.cartFragment, 1);
        // After minus the first line holds 4, so the second line's cap rises to 16. Its first plus
        // gives 16 and its second is refused.
        first.imaMenos.performClick();
        second.imaMas.performClick();
        second.imaMas.performClick();
        assertEquals(16f, AppSession.getInstance().decoracion.getItems().get(1).padTop, 0);

        // A line goes once its delete is confirmed
        second.imaEliminar.performClick();
        press(dialog(carrito, carrito.repository.getDeleteTag()), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, carrito.cartFragment.adapter.getItemCount());
        // With the second line gone, only the first line, at 4, remains.
        assertEquals(4f, AppSession.getInstance().decoracion.getItems().get(0).padTop, 0);
    }

    @Test
    public void plusLeavesATypedQuantityPastTheStockLeft() throws Exception {
        // Stock 20: the dialog's plus, and Agregar's over the same product
        AddItemDialogFragment add = buy(product(0), 0);
        add.quantityField.setText("25");
        // Plus does not pull a typed quantity above the stock back down; it leaves 25 as it is.
        add.increaseButton.performClick();
        assertEquals(25f, add.selectedQuantity, 0);
        Agregar agregar = Robolectric.buildActivity(Agregar.class).setup().get();
        agregar.quantityField.setText("25");
        // The same rule is checked on Agregar's plus.
        agregar.plusImage.performClick();
        assertEquals(25f, agregar.quantity, 0);
    }

    @Test
    public void aTypedZeroAddsNoLine() throws Exception {
        AddItemDialogFragment add = buy(product(0), 0);
        add.quantityField.setText("0");
        // Accepting 0 in the dialog and adding 0 in Agregar both leave the cart without lines.
        press(add, DialogInterface.BUTTON_POSITIVE);
        Agregar agregar = Robolectric.buildActivity(Agregar.class).setup().get();
        agregar.quantityField.setText("0");
        agregar.addButton.performClick();
        assertEquals(0, AppSession.getInstance().getCart().getItems().size());
    }

    @Test
    public void anEmptiedQuantityCountsAsNone() throws Exception {
        Detalle detalle = product(0);
        AddItemDialogFragment add = buy(detalle, 0);
        add.quantityField.setText("");
        // An empty field counts as 0, so plus gives 1.
        add.increaseButton.performClick();
        assertEquals(1f, add.selectedQuantity, 0);
        add.quantityField.setText("");
        add.decreaseButton.performClick();
        add.quantityField.setText("");
        // Minus from empty and accepting with empty leave the cart empty, as the final assertion
        // shows.
        press(add, DialogInterface.BUTTON_POSITIVE);
        Agregar agregar = Robolectric.buildActivity(Agregar.class).setup().get();
        agregar.quantityField.setText("");
        agregar.plusImage.performClick();
        assertEquals(1f, agregar.quantity, 0);
        agregar.quantityField.setText("");
        agregar.minusImage.performClick();
        agregar.addButton.performClick();
        assertEquals(0, AppSession.getInstance().getCart().getItems().size());
    }

    @Test
    public void theTotalIsTheSubtotalLessTheDiscountPlusTheService() throws Exception {
        Detalle detalle = product(0);
        press(buy(detalle, 1), DialogInterface.BUTTON_POSITIVE);
        PedidoCarrito carrito = cart(detalle);
        // 2 × 45, less 10 %, plus Café Central's service of 1
        assertEquals("$90.00", carrito.lblSubTotal.getText().toString());
        assertEquals(carrito.getString(R.string.formato_menos, "$9.00"), carrito.lblDescuento.getText().toString());
        assertEquals(carrito.getString(R.string.formato_mas, "$1.00"), carrito.lblServicio.getText().toString());
        // The total is 90 − 9 + 1 = 82.
        assertEquals("$82.00", carrito.lblTotal.getText().toString());
        assertEquals(carrito.getString(R.string.formato_pagar, "$82.00"), carrito.btnPagar.getText().toString());
    }

    @Test
    public void payingSavesTheOrderItsLinesAndANotificationAndSendsThem() throws Exception {
        Detalle detalle = product(0);
        press(buy(detalle, 1), DialogInterface.BUTTON_POSITIVE);
        PedidoCarrito carrito = cart(detalle);
        // Pay opens the payment-method dialog.
        carrito.btnPagar.performClick();
        PaymentMethodDialog pay = (PaymentMethodDialog) dialog(carrito, carrito.getString(R.string.pagar));
        // Café Central takes cash (1) and deposit (2)
        assertEquals(View.GONE, pay.formas[0].getVisibility());
        assertEquals(View.VISIBLE, pay.formas[1].getVisibility());
        // The visible choice at index 1 is clicked, and the order row below expects Id_FPa = 1.
        pay.formas[1].performClick();
        // Sending is asynchronous. The sent dialog exists only once the order has gone through.
        waitFor(() -> carrito.pedidoEnviadoDialog != null);

        // After the service's orders 1 and 2, this is order 3
        for (SQLiteDatabase db : new SQLiteDatabase[]{Database.instance.sqlite, webService.db}) {
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "PerfilPedido", "Id_Per = 1 AND Id_PeC = 2 AND Id_PeP = 3 AND Id_FPa = 1 AND PeP_CostoEnvio = 1"));
            // The line stores quantity 2, unit price 45 and discount 9, matching the dialog's
            // figures.
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "PerfilPedidoDetalle", "Id_PeP = 3 AND Id_Con = 1 AND PPD_Cantidad = 2 AND PPD_Precio = 45 AND PPD_Descuento = 9 AND PPD_Nombre = 'Capuchino'"));
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "PerfilNotificacion", "Id_Per = 1 AND Id_PeC = 2 AND Id_TiN = 2 AND PeN_Descripcion = 'Ana pedido: 3'"));
        }
        assertTrue(dialog(carrito, carrito.getString(R.string.pedido_enviado)).getDialog().isShowing());
        press(carrito.pedidoEnviadoDialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(carrito.isFinishing());

        // The detail left behind, back on screen, buys into a new, empty cart
        screen.pause().resume();
        press(buy(detalle, 0), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, AppSession.getInstance().decoracion.getItems().size());
        assertEquals(0, AppSession.getInstance().decoracion.id);
    }

    @Test
    public void payingWithoutLoginAsksForTheClientsDataFirst() throws Exception {
        Start.sync();
        // Without a login, the cart screen is built straight after the sync.
        PedidoCarrito carrito = Robolectric.buildActivity(PedidoCarrito.class).setup().get();
        carrito.btnPagar.performClick();
        // Accepting the prompt sends the client to PerfilCliente to enter their data.
        press(dialog(carrito, carrito.repository.getDefaultTitle()), DialogInterface.BUTTON_POSITIVE);
        assertEquals(PerfilCliente.class.getName(), DetalleTest.next().getComponent().getClassName());
    }

    @Test
    public void agregarAddsTheLineOnlyWithTheRequiredAnswer() throws Exception {
        // Té chai asks which milk (required), so buying opens Agregar
        Detalle detalle = product(1);
        detalle.txtDetalle[3].performClick();
        Intent intent = DetalleTest.next();
        assertEquals(Agregar.class.getName(), intent.getComponent().getClassName());
        Agregar agregar = (Agregar) Start.launch(intent);
        // Agregar shows the content's one question once its adapter fills.
        waitFor(() -> agregar.detailFragment.adapter != null && agregar.detailFragment.adapter.getItemCount() == 1);
        // Adding without an answer shows the required-fields message and adds no line.
        agregar.addButton.performClick();
        waitFor(() -> Start.texts(agregar).contains(agregar.repository.getRequiredFieldsMessage()));
        assertEquals(0, AppSession.getInstance().decoracion.getItems().size());

        LinearLayout milk = Start.row(agregar.detailFragment, 0).itemView.findViewById(R.id.llExtra);
        ((RadioGroup) milk.getChildAt(0)).getChildAt(1).performClick();
        // Plus from 1 gives the quantity of 2 asserted below.
        agregar.plusImage.performClick();
        agregar.addButton.performClick();
        assertTrue(agregar.isFinishing());
        // The line keeps the question as its subtitle and the chosen answer as its title.
        assertEquals("Qué leche", AppSession.getInstance().decoracion.getItems().get(0).subtitle);
        assertEquals("Vegetal", AppSession.getInstance().decoracion.getItems().get(0).title);
        assertEquals(2f, AppSession.getInstance().decoracion.getItems().get(0).padTop, 0);

        // The cart shows the line with its answer
        PedidoCarrito carrito = Robolectric.buildActivity(PedidoCarrito.class).setup().get();
        assertEquals("Vegetal", ((CartItemView) Start.row(carrito.cartFragment, 0)).descriptionView.getText().toString());
    }
}
