/*
 * Robolectric tests that open the Main activity against a WebService started before each test and
 * synced, then stopped after it. The helpers walk Main's two-level pager. The outer pager holds
 * TabbedPageFragment tabs, and each tab's inner viewPager holds ContentItemFragment pages whose
 * adapters list Content items. Each helper idles the main looper after switching pages, so
 * fragments and adapters exist before they are read. next() takes the application's next started
 * activity off Robolectric's queue, so each call reports one start.
 */
package top.selvizo.apps.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static top.selvizo.apps.Start.dialog;
import static top.selvizo.apps.Start.drawer;
import static top.selvizo.apps.Start.press;
import static top.selvizo.apps.Start.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.ContentListAdapter;
import app.dialogs.FilterDialog;
import app.dialogs.OptionsDialog;
import app.dialogs.SearchDialog;
import app.model.AppPrefs;
import app.model.AppSession;
import app.model.Content;
import app.ui.screens.TabbedPageFragment;
import fragments.ContentItemFragment;
import top.inri.poramoramaria.R;
import top.selvizo.apps.Start;
import ws.WebService;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Set per test in startWebService and stopped in stopWebService.
     */
    WebService webService;

    @Before
    public void startWebService() throws Exception {
        webService = Start.webService();
        // Syncing before every test means Main opens on the synced profile, which the title and
        // tab assertions depend on.
        Start.sync();
    }

    @After
    public void stopWebService() throws Exception {
        Start.stop(webService);
    }

    // Main for the synced profile (Café Central) with its contents loaded, the tutorial seen
    static Main open() throws Exception {
        // With the main tutorial marked as seen, the help layout does not block row taps.
        // theFirstStartShowsTheTutorial... shows the blocked case.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setTutorialMain(1);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Contents load asynchronously, so this polls until the first inner list of the first tab
        // has rows.
        waitFor(() -> list(main, 0, 0).getItemCount() > 0);
        return main;
    }

    static TabbedPageFragment tab(Main main, int position) {
        // With smooth scrolling off the pager jumps straight to the tab. Idling the looper lets
        // its fragment attach before alTabs is read.
        main.pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return (TabbedPageFragment) main.alTabs.get(position);
    }

    static ContentListAdapter list(Main main, int position, int inner) {
        TabbedPageFragment tab = tab(main, position);
        // The inner pager is switched the same way, and the looper is idled before the page's
        // adapter is taken.
        tab.viewPager.setCurrentItem(inner, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((ContentItemFragment) tab.fragments.get(inner)).adapter;
    }

    static List<String> names(ContentListAdapter adapter) {
        ArrayList<String> names = new ArrayList<>();
        // Names come out in adapter order, so assertions on the list also check sorting.
        for (Content content : adapter.items) names.add(content.name);
        return names;
    }

    static RecyclerView.ViewHolder row(Main main, int position, int inner, int row) {
        // Selecting the page through list first makes sure the inner fragment is laid out before
        // Start.row looks up its holder.
        list(main, position, inner);
        return Start.row(tab(main, position).fragments.get(inner), row);
    }

    static String next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started. Otherwise the greedy regex drops everything up to
        // the last dot, so "top.selvizo.apps.activity.Detalle" becomes "Detalle".
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void eachTopLevelPublicationIsATabWhoseSubPublicationsListTheirContents() throws Exception {
        Main main = open();

        assertEquals("Café Central", main.toolbar.getTitle().toString());
        assertEquals(2, main.tabLayout.getTabCount());
        assertEquals("Menú", main.tabLayout.getTabAt(0).getText());
        assertEquals("Eventos", main.tabLayout.getTabAt(1).getText());
        assertEquals("Postres", tab(main, 0).tabLayout.getTabAt(1).getText());
        assertEquals(Arrays.asList("Capuchino", "Té chai"), names(list(main, 0, 0)));
        assertEquals(Arrays.asList("Pastel de chocolate"), names(list(main, 0, 1)));
        // A publication without sub-publications is its own single list
        assertEquals(Arrays.asList("Noche de jazz"), names(list(main, 1, 0)));
        assertEquals(View.GONE, tab(main, 1).tabLayout.getVisibility());
    }

    @Test
    public void aSearchLeavesOnlyMatchingContentsAndTheFilterSortsThem() throws Exception {
        Main main = open();
        main.onClick(main.fab);
        SearchDialog search = (SearchDialog) dialog(main, main.repository.getSearchTag());
        search.searchInput.setText("chai");
        press(search, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list(main, 0, 0).getItemCount() == 1);
        assertEquals(Arrays.asList("Té chai"), names(list(main, 0, 0)));
        // The search also applies to the other inner list of the tab, which ends up empty.
        assertEquals(0, list(main, 0, 1).getItemCount());

        // Clearing the search through the drawer brings both contents back. The filter's third
        // sort option is then expected to put Té chai before Capuchino.
        drawer(main, R.id.itmBuscar, main.repository.getSearchTag(), DialogInterface.BUTTON_POSITIVE,
                (SearchDialog dialog) -> dialog.searchInput.setText(""));
        drawer(main, R.id.itmFiltrar, main.getString(R.string.filtro), DialogInterface.BUTTON_POSITIVE,
                (FilterDialog dialog) -> dialog.sortSpinner.setSelection(2));
        waitFor(() -> names(list(main, 0, 0)).equals(Arrays.asList("Té chai", "Capuchino")));
    }

    @Test
    public void tappingAContentOpensDetalleWithIt() throws Exception {
        Main main = open();
        row(main, 0, 0, 0).itemView.performClick();

        // The tapped content is handed over through AppSession before Detalle starts.
        assertEquals("Capuchino", AppSession.getInstance().contenido.name);
        assertEquals("Detalle", next());
    }

    @Test
    public void aContentWithOptionsAsksForOneBeforeOpeningDetalle() throws Exception {
        Main main = open();
        row(main, 0, 1, 0).itemView.performClick();
        OptionsDialog options = (OptionsDialog) dialog(main, main.getString(R.string.elegir_opcion));
        assertArrayEquals(new String[]{"Chica", "Grande"}, options.items);
        // While the options dialog is open, no activity has been started yet.
        assertNull(next());

        AlertDialog alert = (AlertDialog) options.getDialog();
        // Position 1 is the second option, "Grande". Idling the looper runs the click handler
        // before the session is checked.
        alert.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Grande", AppSession.getInstance().mensaje);
        assertEquals("Pastel de chocolate", AppSession.getInstance().contenido.name);
        assertEquals("Detalle", next());
    }

    @Test
    public void theFirstStartShowsTheTutorialAndRowsWaitUntilItIsDone() throws Exception {
        // The tutorial is not marked as seen here, so Main shows its help layout.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> list(main, 0, 0).getItemCount() > 0);
        assertEquals(View.VISIBLE, main.helpLayout.getVisibility());
        row(main, 0, 0, 0).itemView.performClick();
        // A row tap during the tutorial starts nothing.
        assertNull(next());

        // Skipping stores 1 as the tutorial flag, finishes this Main and starts a new one.
        main.findViewById(R.id.btnOmitir).performClick();
        assertEquals(1, main.messenger.getTutorialMain());
        assertTrue(main.isFinishing());
        assertEquals("Main", next());
    }

    @Test
    public void theSettingsHelpShowsTheTutorialAgainAndAboutReadMoreOpensTheAuthorsSite() throws Exception {
        Main main = open();
        // The settings dialog's neutral button resets the flag to 0 and shows the help layout
        // again.
        drawer(main, R.id.itmAjustes, main.repository.getSettingsTag(), DialogInterface.BUTTON_NEUTRAL, dialog -> { });
        assertEquals(0, main.messenger.getTutorialMain());
        assertEquals(View.VISIBLE, main.helpLayout.getVisibility());

        drawer(main, R.id.itmAcerca, main.getString(R.string.acerca), DialogInterface.BUTTON_NEUTRAL, dialog -> { });
        // This is read directly rather than through next(), because next() reads a component class
        // name and this is a view intent with a data URI.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://author-one.example", browser.getDataString());
    }

    @Test
    public void eachDrawerItemOpensItsScreenOrDialog() throws Exception {
        Main main = open();
        // The home item opens the navigation drawer.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // the frames of the drawer's slide
        for (int frame = 0; frame < 10; frame++) {
            // Ten 100 ms steps give about a second of simulated time. computeScroll advances the
            // drawer's slide on each step until the drawer is fully open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            main.drawerLayout.computeScroll();
        }
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));

        int[] screens = {R.id.itmCarrito, R.id.itmPedidos, R.id.itmNotificaciones, R.id.itmCliente, R.id.itmRedSocial, R.id.itmLog, R.id.itmPerfiles};
        List<String> opened = new ArrayList<>();
        for (int item : screens) {
            main.onNavigationItemSelected(main.navigationView.getMenu().findItem(item));
            // next() consumes each intent, so each entry is the activity started by that menu item
            // alone, in the order of screens.
            opened.add(next());
        }
        assertEquals(Arrays.asList("PedidoCarrito", "PerfilPedido", "PerfilNotificacion", "PerfilCliente",
                "DetalleWeb", "Log", "Perfil"), opened);
        assertEquals("http://www.apps.example/rss/cafecentral.xml", AppSession.getInstance().redSocial.getRss());
        // At least one of these items finishes Main.
        assertTrue(main.isFinishing());

        String[][] dialogs = {{"itmBuscar", main.repository.getSearchTag()}, {"itmFiltrar", main.getString(R.string.filtro)},
                {"itmAjustes", main.repository.getSettingsTag()}, {"itmAcerca", main.getString(R.string.acerca)},
                {"itmContactar", main.repository.getPhoneTitle()}, {"itmSalir", main.repository.getLogoutTag()}};
        for (String[] item : dialogs) {
            // Menu ids are resolved from their resource names, so each row pairs an item name with
            // its dialog tag. An unknown name would give id 0 and no menu item.
            int id = main.getResources().getIdentifier(item[0], "id", main.getPackageName());
            main.onNavigationItemSelected(main.navigationView.getMenu().findItem(id));
            // The item name is the failure message, which shows which drawer item opened no
            // dialog.
            assertNotNull(item[0], dialog(main, item[1]));
        }
    }
}
