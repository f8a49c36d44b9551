/*
 * Robolectric tests of PerfilNotificacion, the notifications screen reached from Main's drawer
 * after the test client logs in. open waits for the three notifications the service provides.
 * status counts the rows in a given database with a notification id and a PeN_Estatus value, so
 * each check gives 1 or 0. The tests check the list and its buttons, marking a notification read
 * (status 1), deleting one (status 8) and searching.
 */
package top.selvizo.apps.activity;

import static org.junit.Assert.assertEquals;
import static top.selvizo.apps.Start.dialog;
import static top.selvizo.apps.Start.press;
import static top.selvizo.apps.Start.waitFor;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.mapper.Database;
import app.dialogs.SearchDialog;
import app.ui.NotificationView;
import top.inri.poramoramaria.R;
import top.selvizo.apps.Start;
import ws.WebService;

@RunWith(RobolectricTestRunner.class)
public class PerfilNotificacionTest {

    WebService webService;

    @Before
    public void startWebService() throws Exception {
        webService = Start.webService();
    }

    @After
    public void stopWebService() throws Exception {
        Start.stop(webService);
    }

    // The notifications screen from Main's drawer, ana logged in, once the service's three are listed
    PerfilNotificacion open() throws Exception {
        Main main = PedidoCarritoTest.loggedIn();
        PerfilNotificacion screen = (PerfilNotificacion) PerfilPedidoTest.fromDrawer(main, R.id.itmNotificaciones, PerfilNotificacion.class);
        // The list loads asynchronously, and the wait lasts until all three notifications are in
        // the adapter.
        waitFor(() -> screen.notificationsFragment.adapter != null && screen.notificationsFragment.adapter.getItemCount() == 3);
        return screen;
    }

    NotificationView row(PerfilNotificacion screen, int position) {
        return (NotificationView) Start.row(screen.notificationsFragment, position);
    }

    long status(SQLiteDatabase db, int id, int status) {
        // The count is 1 when notification id of the client with Id_Per 1 has that status, and 0
        // otherwise.
        return DatabaseUtils.queryNumEntries(db, "PerfilNotificacion", "Id_Per = 1 AND Id_PeN = " + id + " AND PeN_Estatus = " + status);
    }

    @Test
    public void theScreenListsTheClientsAndTheGlobalNotifications() throws Exception {
        PerfilNotificacion screen = open();
        assertEquals("Nuevo menú", row(screen, 0).nameView.getText().toString());
        // A global one has no buttons
        assertEquals(View.GONE, row(screen, 0).deleteButton.getVisibility());
        NotificationView received = row(screen, 1);
        assertEquals("Pedido recibido", received.nameView.getText().toString());
        assertEquals("Recibimos tu pedido 1", received.descriptionView.getText().toString());
        assertEquals(View.VISIBLE, received.deleteButton.getVisibility());
        // a holder that showed the global one, given a client's
        row(screen, 0).bind(received.item);
        // Rebinding shows the delete button again, so bind sets the button's visibility in both
        // directions.
        assertEquals(View.VISIBLE, row(screen, 0).deleteButton.getVisibility());
    }

    @Test
    public void openingAnUnreadOneMarksItReadAndDeletingOneTakesItOffTheList() throws Exception {
        PerfilNotificacion screen = open();
        // The second row is notification 2, which is unread.
        row(screen, 1).itemView.performClick();
        // saved on the service first, then locally
        waitFor(() -> status(webService.db, 2, 1) == 1 && status(Database.instance.sqlite, 2, 1) == 1);

        row(screen, 2).deleteButton.performClick();
        // Deleting notification 3 removes it from the adapter and stores status 8, first waited
        // for locally and then checked on both databases.
        waitFor(() -> screen.notificationsFragment.adapter.getItemCount() == 2 && status(Database.instance.sqlite, 3, 8) == 1);
        for (SQLiteDatabase db : new SQLiteDatabase[]{Database.instance.sqlite, webService.db}) {
            assertEquals(1, status(db, 3, 8));
        }
        // The read notification stays in place at position 1.
        assertEquals("Pedido recibido", row(screen, 1).nameView.getText().toString());
    }

    @Test
    public void aSearchNarrowsTheListIgnoringAccents() throws Exception {
        PerfilNotificacion screen = open();
        screen.onClick(screen.fab);
        SearchDialog search = (SearchDialog) dialog(screen, screen.repository.getSearchTag());
        // An upper-case query without accents still matches exactly one notification.
        search.searchInput.setText("RECOMENDARIAS");
        press(search, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> screen.notificationsFragment.adapter.getItemCount() == 1);
        assertEquals("Encuesta", row(screen, 0).nameView.getText().toString());
    }
}
