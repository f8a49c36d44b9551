/*
 * Drives the startup screen Actualizar against a local WebService that holds its own SQLite copy
 * of the tables. The tests check which screen the app leads to and what it stores. Each test gets
 * a server and fresh singletons from Start.webService, and stops the server through Start.stop,
 * which first waits for the app's queued background tasks. start runs one sync to its end and
 * returns the intent of the screen opened next, and assertSameRows compares every synced table
 * with the server's.
 */
package top.selvizo.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import app.data.repository.DataRepository;
import app.db.mapper.Database;
import app.db.mapper.DetailRecordStore;
import app.model.AppPrefs;
import app.model.AppSession;
import app.model.Publicidad;
import app.model.Order;
import top.inri.poramoramaria.R;
import top.selvizo.apps.Start;
import ws.WebService;

@RunWith(RobolectricTestRunner.class)
public class ActualizarTest {

    /**
     * These are the tables a full sync must fill; assertSameRows and the offline test walk them in
     * this order.
     */
    static final String[] SYNCED = {"Perfil", "PerfilConfiguracion", "PerfilRedSocial", "PerfilPublicacion", "Contenido",
            "ContenidoDetalle", "ContenidoRecurrente", "RedSocial", "Publicidad", "Marco", "Decoracion"};

    Context app = RuntimeEnvironment.getApplication();
    WebService webService;

    @Before
    public void startWebService() throws Exception {
        webService = Start.webService();
    }

    @After
    public void stopWebService() throws Exception {
        // webService is null when a test has already stopped the server itself, so the server is
        // not stopped twice.
        if (webService != null) Start.stop(webService);
    }

    // Starts Actualizar the way the launcher does and returns the screen it opens when it finishes
    Intent start(Intent intent) throws Exception {
        // setup takes Actualizar through resume, where its sync starts, then waits until it
        // finishes; the popped intent is null if it finished without starting another screen.
        Start.waitFor(Robolectric.buildActivity(Actualizar.class, intent).setup().get()::isFinishing);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    Intent launcher() {
        // Resolves the package's launcher intent, so the tests start the same screen the home
        // screen would.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static int count(SQLiteDatabase db, String table) {
        return (int) DatabaseUtils.queryNumEntries(db, table);
    }

    // The local row count of each synced table, checked against the stand-in's
    int[] assertSameRows() {
        int[] counts = new int[SYNCED.length];
        // Each table must be non-empty locally and hold exactly as many rows as the server's copy;
        // the counts are returned so a later sync can be checked against them.
        for (int i = 0; i < SYNCED.length; i++) {
            counts[i] = count(Database.instance.sqlite, SYNCED[i]);
            assertTrue(SYNCED[i], counts[i] > 0);
            assertEquals(SYNCED[i], count(webService.db, SYNCED[i]), counts[i]);
        }
        return counts;
    }

    @Test
    public void launcherStartsAndShowsItsSplash() throws Exception {
        Intent launcher = launcher();
        // Created and started, before onResume's sync task can move the splash on
        Actualizar splash = Robolectric.buildActivity(Actualizar.class, launcher).create().start().visible().get();
        assertEquals(Actualizar.class.getName(), launcher.getComponent().getClassName());

        // id_categoria is a string resource holding an index, so "2" would pick the third a_autor
        // entry as the title.
        int category = Integer.parseInt(app.getString(R.string.id_categoria));
        assertEquals(app.getResources().getStringArray(R.array.a_autor)[category], splash.titleLabel.getText().toString());
        assertEquals(app.getString(R.string.app_name), splash.footerLabel.getText().toString());
        assertTrue(splash.coverImage.isShown());
        assertEquals(View.GONE, splash.fab.getVisibility());
        assertEquals(30, splash.progressBar.getMax());
    }

    // Native graphics, as README's start runs: the cached ad images are decoded from their files
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void syncFillsEveryTableAndOpensTheAppsProfile() throws Exception {
        // A sync over the server's full data ends on Main, with profile 1 as the session's
        // profile.
        assertEquals(Main.class.getName(), start(launcher()).getComponent().getClassName());
        assertSameRows();
        assertEquals(1, AppSession.getInstance().getPerfil().id);
        assertEquals("#3F51B5", AppSession.getInstance().publicacionCuenta.prefs.getString("confi_color_primario", ""));
        // The settings stored after the ads' images, and each ad's image
        assertEquals(0, AppSession.getInstance().publicacionCuenta.prefs.getInt("confi_sesion", -1));
        assertFalse(AppSession.getInstance().getPublicidades().isEmpty());
        for (Publicidad ad : AppSession.getInstance().getPublicidades()) assertNotNull(ad.bitmap);

        // A second sync replaces the rows instead of adding to them
        assertEquals(Main.class.getName(), start(launcher()).getComponent().getClassName());
        assertSameRows();
    }

    @Test
    public void withoutItsOwnProfileTheAppOpensTheDirectory() throws Exception {
        // With profile 1 gone from the server, the app falls back to the Perfil screen, and the
        // local table ends with 2 rows, so the removed profile was not kept.
        webService.db.execSQL("DELETE FROM Perfil WHERE Id_Per = 1");
        assertEquals(Perfil.class.getName(), start(launcher()).getComponent().getClassName());
        assertEquals(2, count(Database.instance.sqlite, "Perfil"));
    }

    @Test
    public void anIdExtraOpensThatContentOnlyWhenItExists() throws Exception {
        // Content 4 exists on the server, so the sync opens Detalle and puts that content, with
        // its 7 details, in the session.
        Intent detail = start(launcher().putExtra("id", 4));
        assertEquals(Detalle.class.getName(), detail.getComponent().getClassName());
        assertEquals("Noche de jazz", AppSession.getInstance().contenido.getName());
        assertEquals(7, AppSession.getInstance().contenido.getDetails().size());

        // Id 99 matches no content, so the sync falls back to Main.
        assertEquals(Main.class.getName(), start(launcher().putExtra("id", 99)).getComponent().getClassName());
    }

    @Test
    public void aRequiredSessionWithoutLoginOpensLoginBeforeAnySync() throws Exception {
        // With confi_sesion set to 1 and no login made, Actualizar opens LoginCliente, and an
        // empty Perfil table shows that no sync ran.
        AppPrefs.getInstance(app).editor.putInt("confi_sesion", 1).commit();
        Intent login = start(launcher());
        assertEquals(LoginCliente.class.getName(), login.getComponent().getClassName());
        assertEquals(0, count(Database.instance.sqlite, "Perfil"));
    }

    @Test
    public void withoutConnectionItSaysSoAndKeepsTheStoredRows() throws Exception {
        start(launcher());
        int[] stored = assertSameRows();
        // The field is nulled after stopping the server, so the @After method does not stop it
        // again.
        Start.stop(webService);
        webService = null;
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the app must take its offline path rather than call the
        // server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The sync runs on the main thread here, so its log entries do not race the screen's
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        assertEquals(Main.class.getName(), start(launcher()).getComponent().getClassName());
        // The sin_conexion message must reach the log kept in the app's preferences, and no synced
        // table may gain or lose rows.
        assertTrue(AppPrefs.getInstance(app).prefs.getString("log", "").contains(app.getString(R.string.sin_conexion)));
        for (int i = 0; i < SYNCED.length; i++) assertEquals(SYNCED[i], stored[i], count(Database.instance.sqlite, SYNCED[i]));
    }

    @Test
    public void aBatchWithARowThatCannotBeStoredIsRolledBackAndReported() throws Exception {
        start(launcher());
        // The order store is used directly, after a full sync has set up the database.
        DetailRecordStore orders = (DetailRecordStore) DataRepository.getOrderInstance().store;
        // A raw list lets a String sit next to an Order, so the second item fails with
        // ClassCastException after the first one was handled.
        ArrayList batch = new ArrayList<>(Arrays.asList(new Order(), "no es un pedido"));
        assertThrows(ClassCastException.class, () -> orders.saveAll(batch));
        // PerfilPedido stays empty, so the Order handled before the failure was rolled back with
        // the rest of the batch.
        assertEquals(0, count(Database.instance.sqlite, "PerfilPedido"));
    }
}
