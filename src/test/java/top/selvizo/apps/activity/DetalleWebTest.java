/*
 * Robolectric tests of DetalleWeb, the drawer screen that lists a network feed, and of the RSS
 * parsing behind it. The first test opens the screen from Main's drawer, checks the two feed
 * titles and the hidden footer buttons, then follows a row's tap into Detalle. The second test
 * hands DataManager.parseRss a hand-written feed.
 */
package top.selvizo.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.selvizo.apps.Start.waitFor;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.mapper.DataManager;
import app.model.AppPrefs;
import app.model.RespuestaWS;
import app.ui.ContentViewHolder;
import top.inri.poramoramaria.R;
import top.selvizo.apps.Start;
import ws.WebService;

@RunWith(RobolectricTestRunner.class)
public class DetalleWebTest {

    WebService webService;

    @Before
    public void startWebService() throws Exception {
        webService = Start.webService();
    }

    @After
    public void stopWebService() throws Exception {
        Start.stop(webService);
    }

    @Test
    public void theNetworksFeedIsListedByTitleAndARowOpensInDetalle() throws Exception {
        Start.sync();
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setTutorialMain(1);
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setTutorialDetail(1);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        DetalleWeb web = (DetalleWeb) PerfilPedidoTest.fromDrawer(main, R.id.itmRedSocial, DetalleWeb.class);
        // The feed arrives after setup, so the test waits for exactly two rows before reading
        // titles.
        waitFor(() -> web.contentFragment.adapter != null && web.contentFragment.adapter.getItemCount() == 2);
        assertEquals("Facebook", web.toolbar.getTitle().toString());
        RecyclerView rows = web.contentFragment.getView().findViewById(R.id.rvLista);
        List<String> titles = new ArrayList<>();
        // findViewHolderForAdapterPosition returns only laid-out holders, so both rows must be on
        // screen for these casts.
        for (int i = 0; i < 2; i++) titles.add(((ContentViewHolder) rows.findViewHolderForAdapterPosition(i)).nameView.getText().toString());
        assertEquals(Arrays.asList("Nuevo horario", "Granos de Chiapas"), titles);
        // none of Detalle's footer buttons, which this screen doesn't wire
        for (int id : new int[]{R.id.txtTienda, R.id.txtRedSocial, R.id.txtTelefono, R.id.txtComprar, R.id.txtEnviar}) {
            // isShown is false when the view or any of its parents is not visible, so this holds
            // whether the button itself or its footer is hidden.
            assertFalse(web.findViewById(id).isShown());
        }

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Idling the main looper runs the work the click posted, so the Detalle intent is in the
        // queue before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Detalle.class.getName(), next.getComponent().getClassName());
        // Building Detalle from that intent and waiting for its rows confirms that the item's text
        // reached the content list.
        Detalle detalle = Robolectric.buildActivity(Detalle.class, next).setup().get();
        waitFor(() -> detalle.contenidoFragment.adapter != null && detalle.contenidoFragment.adapter.getItemCount() > 0);
        assertEquals("Granos de Chiapas", detalle.toolbar.getTitle().toString());
        assertTrue(Start.texts(detalle).contains("Llegó el café de la nueva cosecha"));
    }

    @Test
    public void anItemWithContentButNoDescriptionKeepsTheContentAsItsText() throws Exception {
        Start.sync();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Namespace awareness lets the parser match content:encoded by its namespace instead of by
        // the prefixed name.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader("<rss xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Café Central</title>"
                + "<item><title>Nuevo horario</title><content:encoded>Abrimos a las 7</content:encoded></item></channel></rss>"));
        RespuestaWS feed = new DataManager(0).parseRss(parser);
        // With no description element, the item's first detail keeps the title as part1 and takes
        // the encoded content as part2.
        assertEquals("Nuevo horario", feed.getContenidos().get(0).getDetails().get(0).getPart1());
        assertEquals("Abrimos a las 7", feed.getContenidos().get(0).getDetails().get(0).getPart2());
    }
}
