/*
 * Robolectric tests of the Log screen, which shows logged events grouped into rows that carry
 * child entries. setUp runs Start.sync, and each test opens the screen from Main's drawer. Rows
 * are read through LogViewHolder at adapter positions, and the dialog test follows a row's content
 * into LogDialog and then a share chooser. The last test clears the log and checks both the list
 * and the stored "log" preference.
 */
package top.selvizo.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static top.selvizo.apps.Start.dialog;
import static top.selvizo.apps.Start.press;
import static top.selvizo.apps.Start.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import app.dialogs.LogDialog;
import app.model.LogEntry;
import app.ui.LogViewHolder;
import top.inri.poramoramaria.R;
import top.selvizo.apps.Start;
import ws.WebService;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    WebService webService;

    @Before
    public void startWebService() throws Exception {
        webService = Start.webService();
        Start.sync();
    }

    @After
    public void stopWebService() throws Exception {
        Start.stop(webService);
    }

    Log open(Main main) throws Exception {
        Log log = (Log) PerfilPedidoTest.fromDrawer(main, R.id.itmLog, Log.class);
        // Only the adapter's existence is awaited, so an empty log still counts as loaded.
        waitFor(() -> log.logFragment.adapter != null);
        return log;
    }

    LogViewHolder row(Log log, int position) {
        return (LogViewHolder) Start.row(log.logFragment, position);
    }

    ArrayList<String> names(ArrayList<LogEntry> entries) {
        ArrayList<String> names = new ArrayList<>();
        // Joins class and method as "Class.method" so that groups compare as plain strings.
        for (LogEntry entry : entries) names.add(entry.getClassName() + "." + entry.getMethodName());
        return names;
    }

    @Test
    public void theLogListsTheEventsNewestFirstGroupedByClassThenMethod() throws Exception {
        Log log = open(MainTest.open());
        LogViewHolder first = row(log, 0);
        assertEquals("Log.mDatosIniciales", first.nameView.getText().toString());
        assertEquals("Salio", first.descriptionView.getText().toString());
        // The newest group's children include its own entry, so a group of one lists itself.
        assertEquals(Arrays.asList("Log.mDatosIniciales"), names(first.logEntry.getChildren()));

        // Main's other methods stand under its newest entry, shown on a tap
        LogViewHolder main = row(log, 1);
        assertEquals("Main.mAjustes", main.nameView.getText().toString());
        // onResume and the search's task may log within the same moment, in either order
        assertEquals(new HashSet<>(Arrays.asList("Main.onResume", "Main.mBuscar", "Main.addComponentes", "Main.mDatosIniciales")),
                new HashSet<>(names(main.logEntry.getChildren())));
        // Children stay hidden until the row is tapped; the tap shows the nested list with its
        // four entries.
        assertEquals(View.GONE, main.recyclerView.getVisibility());
        main.itemView.performClick();
        assertEquals(View.VISIBLE, main.recyclerView.getVisibility());
        assertEquals(4, main.recyclerView.getAdapter().getItemCount());

        // The stores' and the service's lines (logPair, logTriple) read back with their class
        for (LogEntry entry : log.logFragment.adapter.logs) {
            // The entry's toString is the failure message, naming the line that came back without
            // a class.
            assertFalse(entry.toString(), entry.getClassName().isEmpty());
        }
    }

    @Test
    public void anEntrysContentOpensItsDialogWhichSharesItThroughAChooser() throws Exception {
        Main main = MainTest.open();
        // The added entry is expected at row 1, below Log's own newest group at row 0.
        main.logDetail("Pedido 1", "<p>Total #1</p>");
        Log log = open(main);
        LogViewHolder entry = row(log, 1);
        assertEquals("Pedido 1", entry.descriptionView.getText().toString());
        entry.webView.performClick();

        LogDialog dialog = (LogDialog) dialog(log, log.repository.getLogDialogTitle());
        WebView content = dialog.getDialog().findViewById(R.id.wvContenido);
        assertEquals("<p>Total #1</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
        // The neutral button shares the entry: a chooser wraps an ACTION_SEND whose text is the
        // store page address for this package, then the class, then the method with the
        // description, and then the content, each on its own line.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        Intent chooser = DetalleTest.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + log.getPackageName() + " \nMain\nmAjustes: Pedido 1\n<p>Total #1</p>",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clearingTheLogEmptiesTheListAndTheStoredLog() throws Exception {
        Log log = open(MainTest.open());
        log.fab.performClick();
        // The confirm dialog has no title, so it is looked up with an empty one and recognised by
        // its message.
        DialogFragment confirm = dialog(log, "");
        assertEquals(log.getString(R.string.borrar_log), ((TextView) confirm.getDialog().findViewById(android.R.id.message)).getText().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, log.logFragment.adapter.getItemCount());
        // The stored log is written back as an empty string, not removed; with a null default, a
        // removed key would read null and fail this check.
        assertEquals("", log.messenger.prefs.getString("log", null));
    }
}
