/*
 * Drives the directory screen Perfil under Robolectric. Before each test a WebService is started
 * and Start.sync() is run, so the screen reads synced profiles as soon as it is built. open()
 * waits for the footer count, tab() switches the pager and returns that tab's adapter, and names()
 * turns an adapter into its profile names in order. The tests cover the tabs per category type,
 * the accent-insensitive and remembered search, choosing a profile, the font-size setting, the
 * back-key confirmation and the empty network of a profile that has no networks.
 */
package top.selvizo.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static top.selvizo.apps.Start.dialog;
import static top.selvizo.apps.Start.drawer;
import static top.selvizo.apps.Start.press;
import static top.selvizo.apps.Start.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.ProfileAdapter;
import app.dialogs.SearchDialog;
import app.dialogs.SettingsDialogFragment;
import app.model.AppPrefs;
import app.model.AppSession;
import app.model.Profile;
import fragments.ProfilesFragment;
import top.inri.poramoramaria.R;
import top.selvizo.apps.Start;
import ws.WebService;

@RunWith(RobolectricTestRunner.class)
public class PerfilTest {

    WebService webService;

    @Before
    public void startWebService() throws Exception {
        webService = Start.webService();
        // The sync runs before any screen is built, so the profiles are already in the local
        // database when open() creates Perfil.
        Start.sync();
    }

    @After
    public void stopWebService() throws Exception {
        Start.stop(webService);
    }

    // The directory with its lists loaded, as the drawer of Main opens it
    Perfil open() throws Exception {
        // setup() takes the activity through create, start and resume.
        Perfil perfil = Robolectric.buildActivity(Perfil.class).setup().get();
        // The footer stays empty until the lists are loaded; it then holds the number of profiles
        // shown.
        waitFor(() -> perfil.footerLabel.getText().length() > 0);
        return perfil;
    }

    static ProfileAdapter tab(Perfil perfil, int position) {
        // Jumps to the tab without animation, then runs the main looper's pending work so the
        // tab's fragment is ready before its adapter is read.
        perfil.pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((ProfilesFragment) perfil.alTabs.get(position)).adapter;
    }

    static List<String> names(ProfileAdapter adapter) {
        ArrayList<String> names = new ArrayList<>();
        // Adapter order is kept, since the tests compare these lists with assertEquals.
        for (Profile profile : adapter.items) names.add(profile.name);
        return names;
    }

    @Test
    public void eachCategoryTypeIsATabListingOnlyItsProfiles() throws Exception {
        Perfil perfil = open();

        assertEquals(2, perfil.tabLayout.getTabCount());
        // The tabs follow the category types in this order.
        assertEquals("Empresas", perfil.tabLayout.getTabAt(0).getText());
        assertEquals("Asociaciones", perfil.tabLayout.getTabAt(1).getText());
        assertEquals(Arrays.asList("Café Central", "Taller Ruiz"), names(tab(perfil, 0)));
        assertEquals(Arrays.asList("Asociación Vecinal Roble"), names(tab(perfil, 1)));
        // Two companies plus one association: the footer counts all 3 profiles across the tabs.
        assertEquals("3", perfil.footerLabel.getText().toString());
    }

    @Test
    public void aSearchIgnoringAccentsNarrowsTheListAndIsRememberedAndAnEmptyOneShowsAll() throws Exception {
        Perfil perfil = open();
        String tag = perfil.repository.getSearchTag();

        // The query has no accent, yet it matches "Café Central", so matching ignores accents.
        drawer(perfil, R.id.itmBuscar, tag, DialogInterface.BUTTON_POSITIVE, (SearchDialog dialog) -> dialog.searchInput.setText("cafe"));
        waitFor(() -> perfil.footerLabel.getText().toString().equals("1"));
        assertEquals(Arrays.asList("Café Central"), names(tab(perfil, 0)));
        // The query is stored as typed.
        assertEquals(Arrays.asList("cafe"), AppPrefs.getInstance(perfil).getSearches());

        // An empty query removes the filter: the footer goes back to 3, and the first tab to its 2
        // profiles.
        drawer(perfil, R.id.itmBuscar, tag, DialogInterface.BUTTON_POSITIVE, (SearchDialog dialog) -> dialog.searchInput.setText(""));
        waitFor(() -> perfil.footerLabel.getText().toString().equals("3"));
        assertEquals(2, tab(perfil, 0).getItemCount());
    }

    @Test
    public void choosingAProfileStoresItsSettingsAndOpensMainForIt() throws Exception {
        Perfil perfil = open();
        RecyclerView list = perfil.findViewById(R.id.rvLista);
        // Taps the second row; its profile must have id 3.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(3, AppSession.getInstance().getPerfil().id);
        // The chosen profile's primary colour is written to the preferences under this key.
        assertEquals("#C62828", AppPrefs.getInstance(perfil).prefs.getString("confi_color_primario", ""));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // Perfil is finishing once it has started Main.
        assertTrue(perfil.isFinishing());
    }

    @Test
    public void theSettingsStoreTheChosenFontSizeAndReopenTheDirectory() throws Exception {
        Perfil perfil = open();
        drawer(perfil, R.id.itmAjustes, perfil.repository.getSettingsTag(), DialogInterface.BUTTON_POSITIVE,
                (SettingsDialogFragment dialog) -> dialog.fontSpinner.setSelection(3));

        assertEquals(18, AppPrefs.getInstance(perfil).getFontSize());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Accepting the settings starts Perfil again.
        assertEquals(Perfil.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeavingAndYesCloses() throws Exception {
        Perfil perfil = open();
        // Back is handled by onKeyDown. The main looper is then idled so the confirmation dialog
        // shows, and the screen must still be open.
        perfil.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(perfil.isFinishing());

        // Accepting the logout dialog finishes the screen.
        press(dialog(perfil, perfil.repository.getLogoutTag()), DialogInterface.BUTTON_POSITIVE);
        assertTrue(perfil.isFinishing());
    }

    @Test
    public void otherKeysGoOnToTheSystem() throws Exception {
        Perfil perfil = open();
        // A false result means the key was not consumed, so the system handles it.
        assertFalse(perfil.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void aProfileWithoutItsNetworksGivesAnEmptyNetwork() {
        // A fresh Profile has no networks, yet getNetworkById returns a network rather than null,
        // and that network's URL is empty.
        assertEquals("", new Profile().getNetworkById(2).getUrl());
    }
}
