/*
 * Robolectric tests of PerfilCliente, the account screen reached from Main's drawer after the test
 * client logs in. Each test changes the form or its dialogs. stored then reads the client's row in
 * the web service database, so the assertions see what was actually sent and saved. The tests
 * cover saving fields, email validation, password changes and picking and uploading a photo.
 */
package top.selvizo.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static top.selvizo.apps.Start.dialog;
import static top.selvizo.apps.Start.press;
import static top.selvizo.apps.Start.waitFor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import app.dialogs.ChangePasswordDialog;
import app.model.AppSession;
import app.ui.screens.ClientProfileFragment;
import top.inri.poramoramaria.R;
import top.selvizo.apps.Start;
import ws.WebService;

@RunWith(RobolectricTestRunner.class)
public class PerfilClienteTest {

    WebService webService;

    @Before
    public void startWebService() throws Exception {
        webService = Start.webService();
    }

    @After
    public void stopWebService() throws Exception {
        Start.stop(webService);
    }

    // The account screen from Main's drawer, ana logged in
    PerfilCliente open() throws Exception {
        Main main = PedidoCarritoTest.loggedIn();
        PerfilCliente screen = (PerfilCliente) PerfilPedidoTest.fromDrawer(main, R.id.itmCliente, PerfilCliente.class);
        // The form's view is created asynchronously, so the test waits until its save button
        // exists.
        waitFor(() -> screen.clienteFragment.saveButton != null);
        return screen;
    }

    // ana's value in the stand-in's Usuario column
    String stored(String column) {
        // Reads one column of the logged-in client's Usuario row in the web service database.
        // Callers pass only fixed column names.
        return DatabaseUtils.stringForQuery(webService.db, "SELECT " + column + " FROM Usuario WHERE Usu_Usuario = 'ana'", null);
    }

    @Test
    public void savingSendsTheFieldsAndShowsTheServicesMessage() throws Exception {
        PerfilCliente screen = open();
        ClientProfileFragment form = screen.clienteFragment;
        assertEquals("Ana", form.nameInput.getText().toString());
        form.phoneInput.setText("5551112233");
        // The spaces around the address are expected to be trimmed, as the stored value checked
        // below shows.
        form.addressInput.setText(" Av. Reforma 10 ");
        form.saveButton.performClick();
        // The wait covers both the stored phone number and the service's "OK" message on screen.
        waitFor(() -> stored("Usu_Telefono").equals("5551112233") && Start.texts(screen).contains("OK"));
        assertEquals("Av. Reforma 10", stored("Usu_Direccion"));
        // A field the form never touched keeps its stored value.
        assertEquals("López", stored("Usu_Apellido"));
    }

    @Test
    public void anEmailWithoutAtShowsItsMessageAndSendsNothing() throws Exception {
        PerfilCliente screen = open();
        ClientProfileFragment form = screen.clienteFragment;
        form.emailInput.setText("ana.correo.example");
        form.phoneInput.setText("5551112233");
        form.saveButton.performClick();
        // Nothing is sent here, so the test settles the screen instead of waiting. The stored
        // phone keeps its old value.
        Start.settle(screen);
        assertEquals(screen.getString(R.string.error_correo), form.emailInput.getError().toString());
        assertEquals("5559876543", stored("Usu_Telefono"));
    }

    ChangePasswordDialog changePassword(PerfilCliente screen, String current, String next, String repeat) {
        // Tapping the password label opens the change dialog, which is found by its repository
        // text.
        screen.clienteFragment.passwordLabel.performClick();
        ChangePasswordDialog dialog = (ChangePasswordDialog) dialog(screen, screen.repository.getChangePasswordText());
        dialog.passwordInput.setText(current);
        dialog.newPasswordInput.setText(next);
        dialog.confirmPasswordInput.setText(repeat);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    @Test
    public void aPasswordChangeWithTheRightPasswordChangesItAtTheServiceAndForTheNextOne() throws Exception {
        PerfilCliente screen = open();
        changePassword(screen, "secreto", "nueva123", "nueva123");
        // The new password must reach both the service and the session's user.
        waitFor(() -> stored("Usu_Clave").equals("nueva123") && "nueva123".equals(AppSession.getInstance().usuario.clave));

        // the next change is checked against the new one
        changePassword(screen, "nueva123", "otra456", "otra456");
        waitFor(() -> stored("Usu_Clave").equals("otra456"));
    }

    @Test
    public void aWrongCurrentPasswordOrAMismatchShowsTheErrorAndChangesNothing() throws Exception {
        PerfilCliente screen = open();
        // A wrong current password shows error_guardar. A mismatched repeat then leaves the stored
        // password as "secreto".
        changePassword(screen, "otra", "nueva123", "nueva123");
        waitFor(() -> Start.texts(screen).contains(screen.getString(R.string.error_guardar)));
        changePassword(screen, "secreto", "nueva123", "nueva124");
        Start.settle(screen);
        assertEquals("secreto", stored("Usu_Clave"));
    }

    @Test
    public void aPickedPhotoIsUploadedShownAndSavedWithTheProfile() throws Exception {
        PerfilCliente screen = open();
        String shopImage = AppSession.getInstance().getPerfil().image;
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "galeria";
        picker.activityInfo.name = "galeria.Elegir";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), picker);

        screen.clienteFragment.avatarView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A file from the stubs directory plays the picked image.
        Uri photo = Uri.fromFile(new File("stubs/ws/img/perfil.png").getAbsoluteFile());
        // The picker's result is delivered with RESULT_OK and the photo's URI as data.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        String url = "http://www.vendor.example/php/empresa/imagenes/3ana.png.png";
        // The test waits until the service has received the upload under its expected file name
        // and the form holds the resulting URL.
        waitFor(() -> webService.uploads.containsKey("3ana.png.png") && url.equals(screen.clienteFragment.imagePath));
        screen.clienteFragment.saveButton.performClick();
        waitFor(() -> url.equals(stored("Usu_Imagen")));
        // The client's photo does not replace the shop profile's image in AppSession.
        assertEquals(shopImage, AppSession.getInstance().getPerfil().image);
    }
}
