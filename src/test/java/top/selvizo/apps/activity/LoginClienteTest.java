/*
 * Robolectric tests of client login, registration and logout against the test web service.
 * LoginCliente's form is filled through LoginFragment's fields and sent either by the Enter key on
 * the password field or by the send button. Results are read from AppSession, from AppPrefs and
 * from the service's Usuario table. The tests show how the two preference flags behave: after a
 * remembered login both the remember flag and "logeado" read 0, and after a login without
 * remembering or after a logout both read 1.
 */
package top.selvizo.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static top.selvizo.apps.Start.dialog;
import static top.selvizo.apps.Start.press;
import static top.selvizo.apps.Start.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.KeyEvent;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.repository.DataRepository;
import app.model.AppPrefs;
import app.model.AppSession;
import app.model.UsuarioCliente;
import app.ui.screens.LoginFragment;
import top.inri.poramoramaria.R;
import top.selvizo.apps.Start;
import ws.WebService;

@RunWith(RobolectricTestRunner.class)
public class LoginClienteTest {

    Context app = RuntimeEnvironment.getApplication();
    WebService webService;

    @Before
    public void startWebService() throws Exception {
        webService = Start.webService();
    }

    @After
    public void stopWebService() throws Exception {
        Start.stop(webService);
    }

    // The login screen as Actualizar opens it, once its form is on screen
    LoginCliente open() throws Exception {
        LoginCliente login = Robolectric.buildActivity(LoginCliente.class).setup().get();
        // The form is built after setup, so tests wait for its root layout before touching its
        // fields.
        waitFor(() -> login.loginFragment.rootLayout != null);
        return login;
    }

    static void fill(LoginFragment form, String user, String key, boolean remember) {
        form.userInput.setText(user);
        form.passwordInput.setText(key);
        form.rememberBox.setChecked(remember);
    }

    static void pressEnter(LoginFragment form) {
        // Only a key-down event is sent; the assertions show it submits the form just as the send
        // button does.
        form.passwordInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    Intent nextScreen() {
        // Same queue as DetalleTest.next(): each call removes and returns the next started intent,
        // or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loginFillsTheUserRemembersItAndReopensTheStart() throws Exception {
        LoginCliente login = open();
        fill(login.loginFragment, "ana", "secreto", true);
        pressEnter(login.loginFragment);
        waitFor(login::isFinishing);

        // A successful login finishes the screen and starts Actualizar again.
        assertEquals(Actualizar.class.getName(), nextScreen().getComponent().getClassName());
        UsuarioCliente user = AppSession.getInstance().usuario;
        assertEquals(2, user.id);
        assertEquals("López", user.getApellido());
        assertEquals("Calle Pino 3", user.getDireccion());
        AppPrefs prefs = AppPrefs.getInstance(app);
        assertEquals("ana", prefs.getUserName());
        assertEquals("secreto", prefs.getUserKey());
        assertEquals(0, prefs.getRememberUser());
        // The default is 1, so reading 0 proves the flag was written.
        assertEquals(0, prefs.prefs.getInt("logeado", 1));

        // The next login screen logs in by itself with the remembered user
        AppSession.getInstance().usuario = null;
        LoginCliente again = open();
        waitFor(again::isFinishing);
        assertEquals(2, AppSession.getInstance().usuario.id);
    }

    @Test
    public void aLoginNotRememberedClearsTheStoredCredentials() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setUserName("otro");
        prefs.setUserKey("vieja");
        LoginCliente login = open();
        fill(login.loginFragment, "ana", "secreto", false);
        login.loginFragment.sendButton.performClick();
        waitFor(login::isFinishing);

        // The name and key stored earlier are overwritten with empty strings rather than kept.
        assertEquals("", prefs.getUserName());
        assertEquals("", prefs.getUserKey());
        assertEquals(1, prefs.getRememberUser());
    }

    @Test
    public void aWrongPasswordShowsTheServicesMessageAndStoresNothing() throws Exception {
        LoginCliente login = open();
        fill(login.loginFragment, "ana", "otra", true);
        pressEnter(login.loginFragment);
        // The failure shows as a snackbar; waiting for its view avoids reading before the
        // service's answer arrives.
        waitFor(() -> login.findViewById(R.id.snackbar_text) != null);

        assertEquals("Usuario o contraseña incorrectos", ((TextView) login.findViewById(R.id.snackbar_text)).getText().toString());
        assertFalse(login.isFinishing());
        AppPrefs prefs = AppPrefs.getInstance(app);
        // contains() is used instead of a default read, so any write of these keys fails the test.
        assertFalse(prefs.prefs.contains("usu_usuario"));
        assertFalse(prefs.prefs.contains("usu_clave"));
        // The default here is 1, so this shows only that the flag was not set to 0.
        assertEquals(1, prefs.prefs.getInt("logeado", 1));
    }

    @Test
    public void registrationAddsTheClientToTheServiceAndReturnsToTheLoginForm() throws Exception {
        LoginCliente login = open();
        LoginFragment form = login.loginFragment;
        // switchButton turns the form to registration, which shows in the send button's label.
        form.switchButton.performClick();
        assertEquals(app.getString(R.string.registrarse), form.sendButton.getText().toString());
        fill(form, "beto", "nueva", false);
        form.sendButton.performClick();
        // parametro becomes 1 once registration succeeds and 2 when the service refuses it, as
        // this wait and the later assertion show.
        waitFor(() -> form.parametro == 1);

        // Bound arguments match the new client by name and key in the service's own db.
        assertEquals(1, DatabaseUtils.queryNumEntries(webService.db, "Usuario", "Usu_Usuario = ? AND Usu_Clave = ?",
                new String[]{"beto", "nueva"}));
        assertEquals(app.getString(R.string.login), form.sendButton.getText().toString());
        // The new client is held as the secondary session user, with an id above 1.
        assertTrue(AppSession.getInstance().usuarioSecundario.id > 1);
        assertEquals("beto", AppPrefs.getInstance(app).getUserName());

        // The same name cannot be registered twice
        form.switchButton.performClick();
        fill(form, "beto", "otra", false);
        form.sendButton.performClick();
        // the answer's message, not the snackbar left by the first registration
        waitFor(() -> ((TextView) login.findViewById(R.id.snackbar_text)).getText().toString().equals(app.getString(R.string.usuario_error)));
        assertEquals(2, form.parametro);
        assertEquals(2, DatabaseUtils.queryNumEntries(webService.db, "Usuario"));
    }

    @Test
    public void logoutClearsTheSessionSoTheNextStartAsksForLogin() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setUserName("ana");
        prefs.setUserKey("secreto");
        prefs.setRememberUser(0);
        // Preferences and session are set as they are after a remembered login, so the logout has
        // something to clear.
        prefs.setLoggedIn(0);
        AppSession.getInstance().usuario = new UsuarioCliente();
        AppSession.getInstance().usuario.id = 1;
        PerfilCliente account = Robolectric.buildActivity(PerfilCliente.class).setup().get();
        waitFor(() -> account.clienteFragment.logoutLabel != null);

        account.clienteFragment.logoutLabel.performClick();
        // The logout is confirmed in the dialog found by the cerrar_sesion title.
        press(dialog(account, app.getString(R.string.cerrar_sesion)), DialogInterface.BUTTON_POSITIVE);

        assertTrue(account.isFinishing());
        // The session user is reset to id 0, not set to null.
        assertEquals(0, AppSession.getInstance().usuario.id);
        assertEquals("", prefs.getUserName());
        assertEquals("", prefs.getUserKey());
        assertEquals(1, prefs.getRememberUser());
        // This read uses a default of 0, so the 1 proves logout wrote the flag.
        assertEquals(1, prefs.prefs.getInt("logeado", 0));
    }

    // The clients' store (type 13, a RecordStore with no table of its own) clears without a wrong cast
    @Test
    public void theClientsStoreClears() throws Exception {
        open();
        // No assertion follows; the test fails only if deleteAll throws.
        DataRepository.getClientInstance().deleteAll();
    }
}
