/*
 * Tests the ads that Main shows, under Robolectric with a WebService per test. It covers the
 * banner in the search dialog, the interstitial Publicidad started on every third opening of
 * content, and the absence of both when the profile's settings turn ads off. withAds() syncs
 * before opening Main so the synced ads are in place. banner() opens the search dialog from the
 * floating button and returns the first view of its ad strip, or null when the strip is empty. row
 * and next come from MainTest.
 */
package top.selvizo.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static top.selvizo.apps.Start.dialog;
import static top.selvizo.apps.activity.MainTest.next;
import static top.selvizo.apps.activity.MainTest.row;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.dialogs.SearchDialog;
import top.inri.poramoramaria.R;
import top.selvizo.apps.Start;
import ws.WebService;

@RunWith(RobolectricTestRunner.class)
public class PublicidadTest {

    WebService webService;

    @Before
    public void startWebService() throws Exception {
        webService = Start.webService();
    }

    @After
    public void stopWebService() throws Exception {
        Start.stop(webService);
    }

    // Main after the sync, whose seed shows Café Central's and the general ads, the interstitial every third opening
    static Main withAds() throws Exception {
        Start.sync();
        return MainTest.open();
    }

    static View banner(Main main) {
        // The floating button opens the search dialog, which is then found by the repository's
        // search tag.
        main.onClick(main.fab);
        SearchDialog search = (SearchDialog) dialog(main, main.repository.getSearchTag());
        FrameLayout strip = search.contentView.findViewById(R.id.flPublicidad);
        // An empty strip gives null, which the no-ads test asserts.
        return strip.getChildCount() == 0 ? null : strip.getChildAt(0);
    }

    @Test
    public void theSearchDialogShowsABannerWithOneOfTheAdsAndItsImage() throws Exception {
        View banner = banner(withAds());
        assertNotNull(banner);
        String name = ((TextView) banner.findViewById(R.id.lblNombre)).getText().toString();
        // Either ad may be picked, so only membership is checked; the name serves as the failure
        // message.
        assertTrue(name, Arrays.asList("Imprenta Rápida", "Temporada de frío").contains(name));
        assertNotNull(((ImageView) banner.findViewById(R.id.imaPublicidad)).getDrawable());
    }

    @Test
    public void everyThirdContentOpeningShowsTheInterstitialWhoseTapOpensTheAdsLink() throws Exception {
        Main main = withAds();
        // The first two openings each start only Detalle; next() giving null shows that no second
        // screen was started.
        for (int i = 0; i < 2; i++) {
            row(main, 0, 0, i).itemView.performClick();
            assertEquals("Detalle", next());
            assertNull(next());
        }
        // This is the third opening in all, on a row already opened; it must now also start
        // Publicidad.
        row(main, 0, 0, 1).itemView.performClick();
        // The interstitial is started last, over the detail
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Publicidad.class.getName(), shown.getComponent().getClassName());
        assertEquals("Detalle", next());

        // Publicidad is built from the intent Main started, so it shows the ad chosen there.
        Publicidad publicidad = Robolectric.buildActivity(Publicidad.class, shown).setup().get();
        String name = ((TextView) publicidad.findViewById(R.id.lblNombre)).getText().toString();
        // The expected link depends on which of the two ads was chosen.
        String link = name.equals("Imprenta Rápida") ? "http://www.apps.example/imprenta" : "http://www.apps.example/promocion";
        publicidad.findViewById(R.id.llPublicidad).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }

    @Test
    public void aProfileWhoseSettingNamesNoAdsShowsNone() throws Exception {
        // Changed on the service before the sync, so the synced settings of profile 1 carry this
        // value.
        webService.db.execSQL("UPDATE PerfilConfiguracion SET PCo_Publicidad = 1 WHERE Id_Per = 1");
        Start.sync();
        Main main = MainTest.open();
        // Three openings is the count at which the other test sees the interstitial; here each one
        // must start only Detalle.
        for (int i = 0; i < 3; i++) {
            row(main, 0, 0, 0).itemView.performClick();
            assertEquals("Detalle", next());
        }
        assertNull(next());
        assertNull(banner(main));
    }
}
