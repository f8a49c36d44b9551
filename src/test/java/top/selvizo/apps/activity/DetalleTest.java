/*
 * Robolectric tests of the Detalle content screen, run against a test web service that Start
 * starts before each test and stops after it. Most tests reach the screen through open(), which
 * opens Main, taps the first row of its list and builds Detalle from the intent Main started.
 * started() then waits until the content fragment's adapter has rows. Row helpers address the
 * detail list by position, so the tests depend on the row order asserted in
 * theContentsDetailsShowUnderTheirHeadings. Intents the screen starts are read back through
 * next(), which takes them one at a time from Robolectric's queue of started activities.
 */
package top.selvizo.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static top.selvizo.apps.Start.dialog;
import static top.selvizo.apps.Start.press;
import static top.selvizo.apps.Start.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import app.db.mapper.Database;
import app.dialogs.AppNotFoundDialog;
import app.dialogs.ConfirmDialog;
import app.dialogs.ContactDialog;
import app.dialogs.ProductDetailDialog;
import app.dialogs.SocialMediaDialog;
import app.dialogs.StoreDialog;
import app.model.AppPrefs;
import app.model.AppSession;
import app.model.ContentDetail;
import app.ui.ItemDetailHolder;
import top.inri.poramoramaria.R;
import top.selvizo.apps.Start;
import ws.WebService;

@RunWith(RobolectricTestRunner.class)
public class DetalleTest {

    /**
     * A fresh instance for every test; the order tests read its db to check what reached the
     * service.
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

    /**
     * Set by started() so that a test can drive the lifecycle of the screen it got, as the audio
     * test does with pause and resume.
     */
    ActivityController<Detalle> controller;

    // Detalle as a tap on Main's row of Noche de jazz opens it, both tutorials seen
    Detalle open() throws Exception {
        Start.sync();
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setTutorialMain(1);
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setTutorialDetail(1);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The tap needs a bound row, so this waits until Main's list has items before clicking.
        waitFor(() -> MainTest.list(main, 1, 0).getItemCount() > 0);
        MainTest.row(main, 1, 0, 0).itemView.performClick();
        // The click only queues an intent; next() takes it and started() builds Detalle from that
        // same intent.
        return started(next());
    }

    Detalle started(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(Detalle.class, intent).setup();
        Detalle detalle = controller.get();
        // Detalle fills its list after setup, so callers get the screen only once the adapter
        // exists and has at least one row; without this, row() would find no holder.
        waitFor(() -> detalle.contenidoFragment.adapter != null && detalle.contenidoFragment.adapter.getItemCount() > 0);
        return detalle;
    }

    static ItemDetailHolder row(Detalle detalle, int position) {
        // Positions follow the adapter order: 5 is the phone row, 6 and 7 are the two questions, 8
        // is the image row and 10 is the related row.
        return (ItemDetailHolder) Start.row(detalle.contenidoFragment, position);
    }

    static Intent next() {
        // Robolectric removes the intent it returns, so each call sees the next started activity
        // and null once none is left; assertNull(next()) therefore proves nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theContentsDetailsShowUnderTheirHeadings() throws Exception {
        // As README's start opens it: the launcher with the content's id
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setTutorialDetail(1);
        // Content id 4 is passed as the "id" extra, and Actualizar must finish and start Detalle,
        // whose intent next() then picks up.
        Actualizar actualizar = (Actualizar) Start.launch(new Intent(RuntimeEnvironment.getApplication(), Actualizar.class).putExtra("id", 4));
        waitFor(actualizar::isFinishing);
        Detalle detalle = started(next());
        assertEquals("Noche de jazz", detalle.toolbar.getTitle().toString());
        List<String> rows = new ArrayList<>();
        // Each row is reduced to its typeId and part1, so the expected list pins both the kind and
        // the order of all eleven rows.
        for (ContentDetail item : detalle.contenidoFragment.adapter.items) rows.add(item.typeId + " " + item.getPart1());
        assertEquals(Arrays.asList("20 Horario", "13 Viernes", "20 Lugar", "12 Café Central", "20 Contacto", "1 Informes",
                "19 ¿Cuántas personas?", "19 ¿Mesa preferida?", "4 Escenario", "20 Café Central", "22 1#1#para acompañar#1"), rows);
        // The number shown in row 5's part3 keeps its spaces, while the dial intent later carries
        // the digits alone.
        assertEquals("555 123 4567", row(detalle, 5).part3.getText().toString());
        // The question label gains a trailing " *" after its text.
        assertEquals("¿Cuántas personas? *", row(detalle, 6).part1.getText().toString());
    }

    @Test
    public void theStoreSocialAndContactButtonsOpenTheProfilesLinks() throws Exception {
        Detalle detalle = open();
        // The screen's resume task leaves the tutorial seen
        detalle.search();
        // Index 0 of txtDetalle is the store button; its dialog is found by the tienda title, and
        // its first element's link becomes the started intent's data.
        detalle.txtDetalle[0].performClick();
        ((StoreDialog) dialog(detalle, detalle.getString(R.string.tienda))).elementos[0].performClick();
        assertEquals("http://www.apps.example/cafecentral/tienda", next().getDataString());

        detalle.txtDetalle[1].performClick();
        ((SocialMediaDialog) dialog(detalle, detalle.getString(R.string.siguenos))).socialLinks[0].performClick();
        assertEquals("http://www.apps.example/cafecentral", next().getDataString());

        detalle.txtDetalle[2].performClick();
        ((ContactDialog) dialog(detalle, detalle.repository.getPhoneTitle())).phoneView.performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5551234567", call.getDataString());

        // With no app to open a link, the missing app's store page is offered
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no activity resolves, and the same store tap must then show the AppNotFoundDialog,
        // looked up by its class name.
        detalle.txtDetalle[0].performClick();
        ((StoreDialog) dialog(detalle, detalle.getString(R.string.tienda))).elementos[0].performClick();
        assertNotNull(dialog(detalle, AppNotFoundDialog.class.getSimpleName()));
    }

    @Test
    public void theMessageRowOpensAMessagingAppOnThePhone() throws Exception {
        Detalle detalle = open();
        detalle.search();
        // A messaging app takes a send-to on the smsto: address
        ResolveInfo messages = new ResolveInfo();
        messages.activityInfo = new ActivityInfo();
        messages.activityInfo.packageName = "mensajes";
        messages.activityInfo.name = "mensajes.Enviar";
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5551234567"));
        // Registering the messaging activity with the package manager lets the smsto: intent
        // resolve; the assertions then check the action and the address that the message tap
        // starts.
        shadowOf(detalle.getPackageManager()).addResolveInfoForIntent(sms, messages);
        detalle.txtDetalle[2].performClick();
        ((ContactDialog) dialog(detalle, detalle.repository.getPhoneTitle())).messageView.performClick();
        Intent sent = next();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:5551234567", sent.getDataString());
    }

    @Test
    public void actionsWaitForTheTutorialAndTheFooterStaysWhileAnyButtonShows() throws Exception {
        Detalle detalle = open();
        // Setting the flag back to 0 marks the detail tutorial unseen, so the store tap and the
        // calendar item below must do nothing: no dialog and no started intent.
        detalle.messenger.setTutorialDetail(0);
        detalle.txtDetalle[0].performClick();
        detalle.onOptionsItemSelected(new RoboMenuItem(R.id.itmCalendario));
        assertNull(dialog(detalle, detalle.getString(R.string.tienda)));
        assertNull(next());

        // Store, social and phone shown, buy and send hidden
        AppSession.getInstance().contenido.sectionId = 3;
        // Built without an intent, this screen takes its content from AppSession, where sectionId
        // was just changed to 3; index 4 of txtDetalle is the send button.
        Detalle other = Robolectric.buildActivity(Detalle.class).setup().get();
        assertEquals(View.GONE, other.txtDetalle[4].getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.llPie).getVisibility());
    }

    @Test
    public void sendingTheFormSavesAnOrderALineAndANotificationAndSendsThem() throws Exception {
        Detalle detalle = open();
        // Row 6's extra area holds an EditText for the count and row 7's holds a RadioGroup;
        // clicking child 1 picks the second option, Salón.
        LinearLayout people = row(detalle, 6).itemView.findViewById(R.id.llExtra);
        ((EditText) people.getChildAt(0)).setText("4");
        LinearLayout table = row(detalle, 7).itemView.findViewById(R.id.llExtra);
        ((RadioGroup) table.getChildAt(0)).getChildAt(1).performClick();

        // The queries run only after the screen finishes, and by then both the local store and the
        // service must hold the order.
        detalle.txtDetalle[4].performClick();
        waitFor(detalle::isFinishing);
        // Local rows are checked in Database.instance.sqlite and the sent copies in webService.db;
        // Id_PeC = 0 selects the same order in both.
        assertEquals("9", DatabaseUtils.stringForQuery(Database.instance.sqlite, "SELECT Id_FPa FROM PerfilPedido WHERE Id_Per = 1 AND Id_PeC = 0", null));
        // Answers are joined with '#' in question order: "4" from the EditText and "Salón" from
        // the radio group give "4#Salón", and the question texts lose their ¿ and ? to form the
        // matching description.
        assertEquals("4#Salón", DatabaseUtils.stringForQuery(Database.instance.sqlite, "SELECT PPD_Comentarios FROM PerfilPedidoDetalle WHERE Id_Con = 4", null));
        assertEquals("Cuántas personas#Mesa preferida", DatabaseUtils.stringForQuery(Database.instance.sqlite, "SELECT PPD_Descripcion FROM PerfilPedidoDetalle WHERE Id_Con = 4", null));
        assertEquals("8", DatabaseUtils.stringForQuery(Database.instance.sqlite, "SELECT Id_TiN FROM PerfilNotificacion WHERE Id_PeC = 0 AND Id_TiN = 8", null));
        assertEquals(1, DatabaseUtils.queryNumEntries(webService.db, "PerfilPedido", "Id_Per = 1 AND Id_PeC = 0 AND Id_FPa = 9"));
        assertEquals(1, DatabaseUtils.queryNumEntries(webService.db, "PerfilPedidoDetalle", "Id_Con = 4 AND PPD_Comentarios = '4#Salón'"));
        assertEquals(1, DatabaseUtils.queryNumEntries(webService.db, "PerfilNotificacion", "Id_PeC = 0 AND Id_TiN = 8"));
    }

    @Test
    public void aFormWithoutARequiredAnswerSavesNothing() throws Exception {
        Detalle detalle = open();
        detalle.txtDetalle[4].performClick();
        // The required-fields message appears as on-screen text instead of a finish, so the test
        // waits for it and then checks that neither store holds an order with Id_PeC = 0.
        waitFor(() -> Start.texts(detalle).contains(detalle.repository.getRequiredFieldsMessage()));
        assertTrue(!detalle.isFinishing());
        assertEquals(0, DatabaseUtils.queryNumEntries(Database.instance.sqlite, "PerfilPedido", "Id_PeC = 0"));
        assertEquals(0, DatabaseUtils.queryNumEntries(webService.db, "PerfilPedido", "Id_PeC = 0"));
    }

    @Test
    public void theCalendarItemInsertsAnEventFromTheContentsStartToItsEnd() throws Exception {
        Detalle detalle = open();
        // The menu item is passed straight to onOptionsItemSelected as a RoboMenuItem instead of
        // going through an inflated menu.
        detalle.onOptionsItemSelected(new RoboMenuItem(R.id.itmCalendario));
        Intent event = next();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("Noche de jazz", event.getStringExtra("title"));
        assertEquals("Café Central", event.getStringExtra("eventLocation"));
        // From its first date at the schedule's start to its last date at the schedule's end
        assertEquals(new GregorianCalendar(2026, Calendar.JANUARY, 1, 20, 0).getTimeInMillis(), event.getLongExtra("beginTime", 0));
        assertEquals(new GregorianCalendar(2030, Calendar.DECEMBER, 31, 23, 0).getTimeInMillis(), event.getLongExtra("endTime", 0));
    }

    @Test
    public void theAudioItemReadsTheContentAlsoAfterAPause() throws Exception {
        Detalle detalle = open();
        // Pausing and resuming first checks that speech still works after the screen has been
        // paused.
        controller.pause().resume();
        detalle.onOptionsItemSelected(new RoboMenuItem(R.id.itmAudio));
        // The TextToSpeech shadow keeps the last text passed to speak; the whole text serves as
        // the assertion message, so a failure shows what was read.
        String spoken = shadowOf(detalle.speech).getLastSpokenText();
        assertTrue(spoken, spoken.contains("Viernes de 20:00 a 23:00 horas."));
        assertTrue(spoken, spoken.contains("Informes telefono 555 123 4567"));
    }

    @Test
    public void theImageRowAsksBeforeOpeningAndARelatedRowShowsItsProduct() throws Exception {
        Detalle detalle = open();
        row(detalle, 8).image.performClick();
        ConfirmDialog confirm = (ConfirmDialog) dialog(detalle, detalle.repository.getOpenLinkText());
        assertEquals("http://www.apps.example/img/contenido.png", confirm.subtitle);
        // The confirm dialog shows the link as its subtitle but starts nothing until
        // BUTTON_POSITIVE is pressed.
        assertNull(next());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://www.apps.example/img/contenido.png", next().getDataString());

        row(detalle, 10).part1.performClick();
        // The product dialog is found under the same open-link title as the confirm dialog.
        ProductDetailDialog product = (ProductDetailDialog) dialog(detalle, detalle.repository.getOpenLinkText());
        assertEquals("Capuchino", product.product.name);
    }

    @Test
    public void aRelatedRowAfterAnEmptyOneOpensItsOwnProduct() throws Exception {
        Detalle detalle = open();
        ItemDetailHolder related = row(detalle, 10);
        // Emptying part1 and rebinding the same holder checks that a tap on part2 opens the second
        // product, not the one that belonged to part1.
        related.item.part1 = "";
        related.bindItem(related.item);
        related.part2.performClick();
        assertEquals("Té chai", ((ProductDetailDialog) dialog(detalle, detalle.repository.getOpenLinkText())).product.name);
    }

    // The table question (Terraza#Salón) asked with checkboxes, answered as given
    static LinearLayout checkboxes(Detalle detalle, String response) {
        ItemDetailHolder table = row(detalle, 7);
        // Changing part5 and response and then rebinding rebuilds the llExtra views, with one
        // CheckBox per option in the order Terraza, Salón.
        table.item.part5 = "4";
        table.item.response = response;
        table.bindItem(table.item);
        return table.itemView.findViewById(R.id.llExtra);
    }

    @Test
    public void aCheckboxQuestionShowsItsStoredAnswers() throws Exception {
        LinearLayout boxes = checkboxes(open(), "Salón");
        // A stored response of "Salón" checks only the second box.
        assertFalse(((CheckBox) boxes.getChildAt(0)).isChecked());
        assertTrue(((CheckBox) boxes.getChildAt(1)).isChecked());
    }

    @Test
    public void uncheckingTheFirstAnswerKeepsTheOtherWhole() throws Exception {
        Detalle detalle = open();
        LinearLayout boxes = checkboxes(detalle, "");
        // Trace: check Terraza, check Salón, uncheck Terraza; the response must drop just the
        // first answer and leave "Salón" whole, with no stray separator or cut text.
        boxes.getChildAt(0).performClick();
        boxes.getChildAt(1).performClick();
        boxes.getChildAt(0).performClick();
        assertEquals("Salón", row(detalle, 7).item.response);
    }

    @Test
    public void anHtmlTextRowLoadsItsWholeText() throws Exception {
        Detalle detalle = open();
        ContentDetail text = new ContentDetail();
        text.typeId = 24;
        text.part3 = "<p>Entrada #2, 50% menos</p>";
        // The holder is built on its own, with no parent and with the layout id that typeId 24
        // selects, outside any adapter.
        ItemDetailHolder holder = new ItemDetailHolder(detalle.getLayoutInflater(), null, text.getLayoutId());
        holder.bindItem(text);
        WebView page = (WebView) ((LinearLayout) holder.itemView.findViewById(R.id.llExtra)).getChildAt(0);
        // The text holds '#' and '%', and the assertion checks that both reach the WebView's
        // loaded data unchanged.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>Entrada #2, 50% menos</p>"));
    }
}
