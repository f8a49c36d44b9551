/*
 * Shows one content item taken from shared app state, on a single pager page with a footer of
 * action labels and a toolbar menu. onCreate builds the screen after initData has loaded the item
 * and set the layout, then picks which footer labels show from the profile's phone and network
 * URLs and the item's section. Clicks and menu choices act only while the tutorial-detail flag is
 * 1; they open dialogs, start other activities, add cart lines, insert calendar events, share a
 * screenshot or read the details aloud with text-to-speech. save turns the type-19 form answers
 * into an order, an order line and a profile notification. Most handlers end by writing the shared
 * message to the log with the description "Salio".
 */
package top.selvizo.apps.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.main.MainActivity;
import app.main.NetworkMatcher;
import app.db.mapper.ContentDao;
import app.db.mapper.DetailRecordStore;
import app.data.repository.DataRepository;
import app.dialogs.AddItemDialogFragment;
import app.dialogs.BaseDialog;
import app.dialogs.ConfirmDialog;
import app.dialogs.ContactDialog;
import app.dialogs.SocialMediaDialog;
import app.dialogs.StoreDialog;
import fragments.ContentFragment;
import app.adapters.ContentDetailAdapter;
import app.model.OrderLine;
import app.model.Content;
import app.model.ContentDetail;
import app.model.ProfileNotification;
import app.model.Profile;
import app.model.Order;
import app.sync.ClientTask;
import top.inri.poramoramaria.R;
import app.ui.screens.TutorialOverlay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Fields used here but not declared, such as fab, pager, toolbar, speech, preferences, messenger,
 * repository and appState, come from the MainActivity superclass chain.
 */
public class Detalle extends MainActivity
{
    /**
     * The five footer labels, filled in onCreate in the order store, social, phone, buy and send;
     * onClick matches a clicked view against these indexes, so the order must not change.
     */
    public TextView[] txtDetalle;
    /**
     * Set only when onClick shows the add-item dialog, so that onDialogPositiveClick can recognise
     * that dialog by reference.
     */
    public AddItemDialogFragment dlgProducto;
    /**
     * The only page in the pager; its adapter may be null, which showResults and the audio menu
     * item both check.
     */
    public ContentFragment<ContentDetailAdapter> contenidoFragment;
    /**
     * The same object as appState.contenido at the time initData runs, so code here reads the item
     * through either reference.
     */
    public Content producto;
    /**
     * The view captured by shareScreenshot.
     */
    public LinearLayout llContenido;
    /**
     * Found in onCreateOptionsMenu; its icon is reset when speech is stopped.
     */
    public MenuItem itmAudio;
    /**
     * -1 means idle; showResults puts any non-negative value back to -1, and nothing in this class
     * sets it otherwise.
     */
    public int mProgressStatus = -1;
    /**
     * Login prompt shown when a visitor who is not logged in taps buy; a positive click opens
     * LoginCliente.
     */
    public ConfirmDialog dlgLogin;
    /**
     * Prompt shown after a line is added to the cart; a positive click opens PedidoCarrito.
     */
    public ConfirmDialog dlgCarrito;

    @Override
    public void showResults() {
        // The base class loads its results first, then the visible list is reloaded and redrawn
        // from them.
        super.showResults();
        this.fab.setVisibility(View.GONE);
        // The adapter is null until the fragment has created it, so the refresh is skipped until
        // then.
        if (this.contenidoFragment.adapter != null) {
            this.contenidoFragment.adapter.loadItems();
            this.contenidoFragment.adapter.notifyDataSetChanged();
        }
        if (this.mProgressStatus >= 0){
            this.mProgressStatus = -1;
        }
        this.message.description = "Salio";
        this.messenger.saveLogEntry(this.message);
    }

    @Override
    public void search() {
        // After the base search, the messenger filter goes back to 0.
        super.search();
        this.messenger.setFilter(0);
        this.message.description = "Salio";
        this.messenger.saveLogEntry(this.message);
    }

    @Override
    public void initData(String activityTag)
    {
        // The base setup runs first; then appState.cuenta points at this activity, which onClick
        // uses to get the fragment manager for its dialogs.
        super.initData(activityTag);
        this.appState.cuenta = this;
        // The theme has to be set before setContentView so that the inflated layout uses it.
        this.setTheme(this.preferences.getThemeId());
        this.setContentView(R.layout.a_detalle);
        // onCreate reads producto straight after this call (toolbar title, footer visibility), so
        // it must be assigned here.
        this.producto = this.appState.contenido;
        // Products get a shopping cart for the current profile and user; later products keep
        // adding to the same cart
        if (this.producto.sectionId == 1) this.appState.getCart();
        this.message.description = "Salio";
        this.messenger.saveLogEntry(this.message);
    }

    @Override
    public void save() {
        super.save();
        // Stays true when the item has no type-19 details at all, so a product without a form is
        // sent with empty field lists.
        boolean completo;
        completo = true;
        // A required field with a caption but no response blocks sending the form
        for(ContentDetail campo: this.producto.getDetails()){
            if (campo.typeId == 19){
                // For example, a detail with part4 "Nombre" and an empty response blocks sending,
                // while one with an empty part4 counts as optional.
                if (! campo.getPart4().equals("") && campo.getResponse().equals("")){
                    completo = false;
                    break;
                }
            }
        }

        if (completo)
        {
            DataRepository orderRepository = DataRepository.getOrderInstance();
            // The id is taken before the order is saved and is reused as the order line's orderId;
            // with no user logged in, the user part is 0.
            int orderId = orderRepository.getNextOrderId(orderRepository.session.getPerfil().id, (orderRepository.session.usuario == null ? 0 : orderRepository.session.usuario.id));
            Order pedido = new Order();
            pedido.profileId = orderRepository.session.getPerfil().id;
            pedido.order = orderRepository.session.usuario == null ? 0 : orderRepository.session.usuario.id;
            pedido.subtitle = orderRepository.logger.getCurrentDateFormatted();
            // The order title holds the device's Settings.Secure.ANDROID_ID.
            pedido.title = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            pedido.type = 9;
            orderRepository.saveOrder(pedido);
            // The card goes through the cards' repository, while the order above goes through the
            // orders' repository.
            DataRepository cardRepository = DataRepository.getOrderLineInstance();

            OrderLine card = new OrderLine();
            // Ties this line to the order built above through the id obtained before saveOrder.
            card.orderId = orderId;
            card.profileId = cardRepository.session.getPerfil().id;
            card.clientId = cardRepository.session.usuario == null ? 0 : cardRepository.session.usuario.id;
            card.span = this.producto.id;
            card.name = this.producto.getName() + ": " + this.producto.getName();
            // The form line is saved with a quantity of 1.
            card.padTop = 1.0F;
            StringBuilder campos = new StringBuilder();
            StringBuilder valores = new StringBuilder();
            // Questions and answers are joined with '#', in detail order. For example, type-19
            // details "¿Color?" and "Talla" answered "rojo" and "M" give subtitle "Color#Talla"
            // and title "rojo#M".
            for(int i = 0; i < this.producto.getDetails().size(); i++) {
                ContentDetail detail = this.producto.getDetails().get(i);
                if (detail.typeId == 19){
                    // Both kinds of question mark are removed, and a '#' is added only once the
                    // builder already has text.
                    campos.append ((campos.toString().equals("")) ? detail.getPart1().replace("?","").replace("¿", "") : "#" + detail.getPart1().replace("?","").replace("¿", ""));
                    valores.append((valores.toString().equals("")) ? detail.getResponse() :  "#" + detail.getResponse());
                }
            }
            card.subtitle = campos.toString();
            card.title = valores.toString();
            cardRepository.saveOrderLine(card);
            // The notification goes to the profile that owns the content (personId); kind carries
            // the sender's user id, or 0 with no user.
            ProfileNotification formulario = new ProfileNotification();
            formulario.profileId = this.appState.contenido.personId;
            formulario.kind = (this.appState.usuario != null) ? this.appState.usuario.id : 0;
            formulario.width = 8;
            formulario.text = this.messenger.getCurrentDate();
            // The hint text names the user, or starts blank when no user is set, and the form's
            // content name.
            formulario.hint = (this.appState.usuario != null ? this.appState.usuario.getNombre() : "") + " lleno formulario: " + this.appState.contenido.getName();
            DataRepository.getNotificationInstance().saveNotification(formulario);
            showErrorSnackbar(1, this.repository.context.getString(R.string.informacion_enviada));
            // After a send succeeds the screen closes; on failure it stays open so the fields can
            // be filled in.
            finish();
        }
        else
        {
            showErrorSnackbar(1, this.repository.getRequiredFieldsMessage());
        }
        this.message.description = "Salio";
        this.messenger.saveLogEntry(this.message);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dlg)
    {
        // The base handler runs first; then the dialog is identified by reference against the
        // fragment with the open-link tag or the dialogs this class keeps.
        super.onDialogPositiveClick(dlg);
        Fragment alerta = getSupportFragmentManager().findFragmentByTag(this.repository.getOpenLinkText());
        if (dlg == alerta)
        {
            // A null subtitle opens nothing.
            this.appState.configuracion.openUrl(((ConfirmDialog)dlg).subtitle != null ? ((ConfirmDialog)dlg).subtitle : "");
        }else
        if (dlg == this.dlgProducto)
        {
            // The "0" prefix makes an empty quantity parse as 0, so nothing is added; "2" becomes
            // "02", which is 2, and ".5" becomes "0.5".
            if (Float.parseFloat("0" + this.dlgProducto.quantityField.getText()) > 0.0F)
            {
                // The new line is added to the cart's own item list, which is then also set as
                // decoracion.items.
                ArrayList<OrderLine> items = this.appState.getCart().getItems();
                OrderLine card = new OrderLine();
                card.profileId = this.dlgProducto.settings.getPerfil().id;
                card.clientId = this.dlgProducto.settings.usuario.id;
                card.span = this.dlgProducto.settings.contenido.id;
                card.padTop = Float.parseFloat(this.dlgProducto.quantityField.getText().toString());
                // An empty price is treated as 0.
                card.padStart = Float.parseFloat(this.dlgProducto.settings.contenido.getPrice().equals("") ? "0" : this.dlgProducto.settings.contenido.getPrice());
                // padEnd holds the discount that configuracion works out from the content and the
                // entered quantity.
                card.padEnd = this.dlgProducto.settings.configuracion.getDiscount(this.dlgProducto.settings.contenido, card.padTop);
                card.content = this.dlgProducto.settings.contenido;
                card.title = "";
                items.add(card);
                this.appState.decoracion.items = items;
                this.dlgCarrito = new ConfirmDialog();
                this.dlgCarrito.title = this.repository.context.getString(R.string.producto_agregado);
                this.dlgCarrito.message = this.repository.context.getString(R.string.carrito_pregunta);
                this.dlgCarrito.show(getSupportFragmentManager(), this.repository.getCartDialogTag());
            }
        }else
        if (dlg == this.dlgLogin)
        {
            // The login screen opens and this screen closes, so the user comes back to the item
            // through navigation.
            preferences.openActivity(LoginCliente.class);
            finish();
        }
        // A separate if rather than part of the else-if chain, so the cart prompt is tested after
        // the checks above.
        if (dlg == this.dlgCarrito)
        {
            preferences.openActivity(PedidoCarrito.class);
        }
        this.message.description = "Salio";
        this.messenger.saveLogEntry(this.message);
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // Until the tutorial-detail flag is 1, taps do nothing here, although the base onClick and
        // the log entry still run.
        if (this.messenger.getTutorialDetail() == 1) {
                // The fab listener is set in onCreate, but showResults and onCreate both hide the
                // fab.
                if (view == this.fab){
                    shareScreenshot();
                }else
                if (view == this.txtDetalle[0]){
                    BaseDialog dialogo = new StoreDialog();
                    // Dialogs use the fragment manager of appState.cuenta, which initData set to
                    // this activity.
                    dialogo.show(appState.cuenta.getSupportFragmentManager(), this.repository.context.getString(R.string.tienda));
                }else
                if (view == this.txtDetalle[1]){
                    BaseDialog dialogo = new SocialMediaDialog();
                    dialogo.show(appState.cuenta.getSupportFragmentManager(), this.repository.context.getString(R.string.siguenos));
                }else
                if (view == this.txtDetalle[2]){
                    BaseDialog dialogo = new ContactDialog();
                    dialogo.show(appState.cuenta.getSupportFragmentManager(), this.repository.getPhoneTitle());
                }else
                if (view == this.txtDetalle[3]){
                    if (this.preferences.isLoggedIn()) {
                        // Products with required fields are ordered through a form
                        boolean existe = false;
                        for(ContentDetail campo: this.producto.getDetails()){
                            if (campo.typeId == 19){
                                existe = true;
                                break;
                            }
                        }
                        if (existe)
                        {
                            // Items with a form are ordered through the Agregar screen, and save
                            // builds the order from those answers.
                            preferences.openActivity(Agregar.class);
                        }
                        else
                        {
                            BaseDialog dialogo = new AddItemDialogFragment();
                            // The reference is kept so that the positive click can be matched and
                            // the cart line built from this dialog's fields.
                            this.dlgProducto = (AddItemDialogFragment) dialogo;
                            dialogo.show(appState.cuenta.getSupportFragmentManager(), this.repository.getAddItemTitle());
                        }
                    }else{
                        // A visitor who is not logged in is asked to log in first; the title
                        // doubles as the fragment tag.
                        this.dlgLogin = new ConfirmDialog();
                        this.dlgLogin.title = this.repository.getLoginTitle();
                        this.dlgLogin.message = this.repository.getLoginMessage();
                        this.dlgLogin.show(getSupportFragmentManager(), this.repository.getLoginTitle());
                    }
                }else
                if (view == this.txtDetalle[4]){
                    // For section 3 the task runs only after login; for every other section it
                    // runs straight away.
                    if (this.producto.sectionId == 3){
                        if (this.preferences.isLoggedIn())
                        {
                            new ClientTask(4).execute();
                        }
                    }else{
                        new ClientTask(4).execute();
                    }
                }
        }
        this.message.description = "Salio";
        this.messenger.saveLogEntry(this.message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The icons are set before initData and addComponents, and views are looked up only after
        // initData has called setContentView.
        super.onCreate(savedInstanceState);
        this.searchIconRes = R.drawable.compartir;
        this.menuIconRes = R.drawable.atras;
        this.initData(this.getClass().getSimpleName());
        super.addComponents();
        // The content fragment is the pager's only page, titled with the contenido string.
        this.contenidoFragment = new ContentFragment();
        pageAdapter.addPage(this.contenidoFragment, this.repository.context.getString(R.string.contenido));
        this.pager.setAdapter(pageAdapter);
        this.fab.setVisibility(View.GONE);
        this.fab.setOnClickListener(this);
        this.llContenido = findViewById(R.id.llContenido);
        this.toolbar.setTitle(this.producto.getName());
        setSupportActionBar(this.toolbar);
        // Show the tutorial until it has been seen
        if (this.messenger.prefs.getInt("tutorial_detalle", 0) == 0){
            this.helpLayout.setVisibility(View.VISIBLE);
            new TutorialOverlay(this, TutorialOverlay.DETAILS);
        }
        LinearLayout llPie = findViewById(R.id.llPie);
        // The array order sets the indexes onClick compares against: 0 store, 1 social, 2 phone, 3
        // buy, 4 send.
        this.txtDetalle = new TextView[5];
        this.txtDetalle[0] = this.findViewById(R.id.txtTienda);
        this.txtDetalle[1] = this.findViewById(R.id.txtRedSocial);
        this.txtDetalle[2] = this.findViewById(R.id.txtTelefono);
        this.txtDetalle[3] = this.findViewById(R.id.txtComprar);
        this.txtDetalle[4] = this.findViewById(R.id.txtEnviar);
        for(TextView txt: this.txtDetalle)
        {
            txt.setOnClickListener(this);
            // Each label uses the font size from the account publication settings.
            txt.setTextSize(this.appState.publicacionCuenta.getFontSize());
        }
        Profile perfil = this.appState.getPerfil();
        // The phone label is hidden when the profile has no phone.
        this.txtDetalle[2].setVisibility((perfil.getPhone().equals("")) ? View.GONE: View.VISIBLE);
        // The buy label shows only for section 1 and the send label only for section 2.
        this.txtDetalle[3].setVisibility((this.producto.sectionId == 1)? View.VISIBLE: View.GONE);
        this.txtDetalle[4].setVisibility((this.producto.sectionId == 2)? View.VISIBLE: View.GONE);
        // The social label is hidden only when the URL of network 2 is empty and hasNetworkUrl
        // with an empty string returns true for every id listed (5, 4, 6, 7, 3, 8, 9, 99, 100);
        // otherwise it shows.
        if (perfil.getNetworkById(2).getUrl().equals("") &&
            NetworkMatcher.hasNetworkUrl(perfil, 5, "") &&
            NetworkMatcher.hasNetworkUrl(perfil, 4, "") &&
            NetworkMatcher.hasNetworkUrl(perfil, 6, "") &&
            NetworkMatcher.hasNetworkUrl(perfil, 7, "") &&
            NetworkMatcher.hasNetworkUrl(perfil, 3, "") &&
            NetworkMatcher.hasNetworkUrl(perfil, 8, "") &&
            NetworkMatcher.hasNetworkUrl(perfil, 9, "") &&
            NetworkMatcher.hasNetworkUrl(perfil, 99, "") &&
            NetworkMatcher.hasNetworkUrl(perfil, 100, ""))
        {
            txtDetalle[1].setVisibility(View.GONE);
        }else{
            txtDetalle[1].setVisibility(View.VISIBLE);
        }
        // The store label follows the same rule for network ids 10, 12, 98, 13, 14 and 15, with no
        // separate getUrl check.
        if (NetworkMatcher.hasNetworkUrl(perfil, 10, "") &&
                NetworkMatcher.hasNetworkUrl(perfil, 12, "") &&
                NetworkMatcher.hasNetworkUrl(perfil, 98, "") &&
                NetworkMatcher.hasNetworkUrl(perfil, 13, "") &&
                NetworkMatcher.hasNetworkUrl(perfil, 14, "") &&
                NetworkMatcher.hasNetworkUrl(perfil, 15, ""))
        {
            txtDetalle[0].setVisibility(View.GONE);
        }else{
            txtDetalle[0].setVisibility(View.VISIBLE);
        }
        // The chained equalities ending in GONE hide the whole footer only when all five labels
        // are GONE.
        if (this.txtDetalle[0].getVisibility() == this.txtDetalle[1].getVisibility()
                && this.txtDetalle[1].getVisibility() == this.txtDetalle[2].getVisibility()
                && this.txtDetalle[2].getVisibility() == this.txtDetalle[3].getVisibility()
                && this.txtDetalle[3].getVisibility() == this.txtDetalle[4].getVisibility()
                && this.txtDetalle[4].getVisibility() == View.GONE){
            llPie.setVisibility(View.GONE);
        }
        this.message.description = "Salio";
        this.messenger.saveLogEntry(this.message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true shows the inflated menu even when the visibility setup below fails.
        getMenuInflater().inflate(R.menu.m_detalle, menu);
        try{
            this.itmAudio = menu.findItem(R.id.itmAudio);
            // These visibilities depend on the item order in m_detalle: item 0 shows when the
            // content has a start time, and item 1 only for section 1. Any failure is logged and
            // the menu is still shown.
            menu.getItem(0).setVisible(!this.appState.contenido.getStartTime().equals(""));
            menu.getItem(1).setVisible(this.appState.contenido.sectionId == 1);
        }catch (Exception e){
            this.logMessage(2, "Menu detalle: " + e.getMessage());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Menu choices are ignored while the tutorial-detail flag is not 1, and true is returned
        // either way, so even back/up does nothing then.
        if (this.messenger.getTutorialDetail() == 1) {
            int id = item.getItemId();
            if (id == R.id.itmCalendario) {
                try
                {
                    // The start time falls back to the end time, then to "00:00"; the end time
                    // falls back to the start time.
                    String fechaInicio = this.producto.getStartDate();
                    String fechaFin = this.producto.getEndDate();
                    String horaInicio;
                    if (this.producto.getStartTime().equals(""))
                    {
                        horaInicio = this.producto.getEndTime();
                    }
                    else
                    {
                        horaInicio = this.producto.getStartTime();
                    }
                    if (horaInicio.equals(""))
                    {
                        horaInicio = "00:00";
                    }
                    String horaFin = this.producto.getEndTime().equals("") ? horaInicio : this.producto.getEndTime();
                    // Dates are stored as yyyyMMdd
                    SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                    // A date shorter than eight characters or a badly formed time throws here, and
                    // the catch below shows the message in a snackbar.
                    Date inicio = formato.parse(fechaInicio.substring(0, 4) + "-" + fechaInicio.substring(4, 6) + "-" + fechaInicio.substring(6, 8)
                            + "T" + horaInicio + ":00.000");
                    Date fin = formato.parse(fechaFin.substring(0, 4) + "-" + fechaFin.substring(4, 6) + "-" + fechaFin.substring(6, 8)
                            + "T" + horaFin + ":00.000");
                    // The keys "title", "eventLocation", "beginTime" and "endTime" match the
                    // CalendarContract insert extras; the location is the item's getAppText value.
                    Intent intent = new Intent(Intent.ACTION_INSERT)
                            .setData(CalendarContract.Events.CONTENT_URI).putExtra("title", this.producto.getName())
                            .putExtra("eventLocation", this.producto.getAppText())
                            .putExtra("beginTime", inicio != null ? inicio.getTime() : 0L)
                            .putExtra("endTime", fin != null ? fin.getTime() : 0L);
                    // Started from the activity held in preferences.session.cuenta, not through
                    // this.startActivity.
                    this.preferences.session.cuenta.startActivity(intent);
                }
                catch (Exception ex)
                {
                    this.preferences.session.cuenta.showErrorSnackbar(2, ex.getMessage());
                }
            } else if (id == R.id.itmCompartir) {
                shareScreenshot();
            } else if (id == R.id.itmAudio) {
                try
                {
                    // The item works as a toggle: while speech is playing it stops and the icon is
                    // reset; otherwise the text is built and spoken.
                    if (this.speech.isSpeaking())
                    {
                        this.speech.stop();
                        this.itmAudio.setIcon(R.drawable.audio);
                    }
                    else
                    {
                        StringBuilder texto;
                        String mensaje;
                        texto = new StringBuilder();
                        // Build the spoken text from each detail according to its type
                        for (final ContentDetail detalle : this.contenidoFragment.adapter == null || this.contenidoFragment.adapter.items == null ? this.producto.getDetails() : this.contenidoFragment.adapter.items)
                        {
                            // Each detail type adds its own text; types with no case here, such as
                            // 5, 24 and 25, add nothing.
                            switch (detalle.typeId)
                            {
                                // Type 0 always reads parts 1 and 2, and parts 3 to 5 only when
                                // they are not empty.
                                case 0:
                                    texto.append(detalle.getPart1()).append("\n");
                                    texto.append(detalle.getPart2()).append("\n");
                                    if (!detalle.getPart3().equals("")) texto.append(detalle.getPart3()).append("\n");
                                    if (!detalle.getPart4().equals("")) texto.append(detalle.getPart4()).append("\n");
                                    if (!detalle.getPart5().equals("")) texto.append(detalle.getPart5()).append("\n");
                                    break;
                                case 1:
                                case 11:
                                    // The phone in part3 is formatted through preferences before
                                    // it is read; an email in part4 follows when present.
                                    texto.append(detalle.getPart1()).append(" telefono ").append(this.preferences.formatPhone(detalle.getPart3())).append("\n");
                                    if (!detalle.getPart4().equals("")) texto.append("Correo eléctronico").append(detalle.getPart4()).append("\n");
                                    break;
                                case 2:
                                case 3:
                                case 6:
                                case 10:
                                    texto.append(detalle.getPart1()).append(" ").append(detalle.getPart2()).append("\n");
                                    break;
                                case 4:
                                case 8:
                                case 12:
                                case 20:
                                case 21:
                                    texto.append(detalle.getPart1()).append("\n").append(detalle.getPart2()).append("\n");
                                    break;
                                case 7:
                                case 9:
                                case 14:
                                case 16:
                                    texto.append(detalle.getPart1()).append("\n");
                                    if (! detalle.getPart2().equals("")) texto.append(detalle.getPart2()).append("\n");
                                    break;
                                case 13:
                                    // For example, parts "Lunes", "9" and "14" read "Lunes de 9 a
                                    // 14 horas."; a second range from parts 4 and 5 follows only
                                    // when part4 is set.
                                    texto.append(detalle.getPart1()).append(" de ").append(detalle.getPart2()).append(" a ").append(detalle.getPart3()).append(" horas.\n");
                                    if (! detalle.getPart4().equals("")) texto.append(" y de ").append(detalle.getPart4()).append(" a ").append(detalle.getPart5()).append(" horas.\n");
                                    break;
                                case 15:
                                    texto.append(detalle.getPart1()).append("\n").append(detalle.getPart2()).append("\n");
                                    // A price in part3 such as "$120.00" loses "$" and ".00" and
                                    // is read as "120 pesos".
                                    if (! detalle.getPart3().equals("")) texto.append(detalle.getPart3().replace("$", "").replace(".00","")).append(" pesos\n");
                                    break;
                                case 17:
                                    texto.append(detalle.getPart1()).append(" ").append(detalle.getPart2()).append(" ").append(detalle.getPart3()).append(" ").append(detalle.getPart4()).append("\n");
                                    break;
                                case 18:
                                    texto.append(detalle.getPart1()).append("\n");
                                    break;
                                case 19:
                                    // Form questions are read aloud only in section 2.
                                    if (this.producto.sectionId == 2) texto.append(detalle.getPart1()).append("\n");
                                    break;
                                case 22:
                                    try
                                    {
                                        // part1 must hold "type#content#date"; the two ids look up
                                        // the content whose name is read, then the date with its
                                        // hyphens removed. A missing token or a non-numeric id
                                        // shows a snackbar, and the loop goes on to the next
                                        // detail.
                                        StringTokenizer tokens = new StringTokenizer(detalle.getPart1(),"#");
                                        int tipo = Integer.parseInt(tokens.nextToken());
                                        int contenido = Integer.parseInt(tokens.nextToken());
                                        String fecha = tokens.nextToken();
                                        texto.append(DataRepository.getContentInstance().getContent(tipo, contenido).getName()).append("\n").append(fecha.replace("-", "")).append("\n");
                                    }catch (Exception ex){
                                        showSnackbar(ex.getMessage());
                                    }
                                    break;
                                case 23:
                                    texto.append(detalle.getPart1()).append("\n").append(detalle.getPart2()).append("\n").append(detalle.getPart3()).append("\n");
                                    break;
                                case 26:
                                    // Type 26 is read only when appState.mensaje, taken as "" when
                                    // null, equals the detail's part5.
                                    String valor = this.appState.mensaje;
                                    if (valor == null) valor = "";
                                    if (valor.equals(detalle.getPart5())) texto.append(detalle.getPart1()).append("\n").append(detalle.getPart2()).append("\n").append(detalle.getPart3()).append("\n");
                                    break;
                                case 27:
                                    try
                                    {
                                        // Type 27 keeps the two ids in parts 1 and 2 and reads
                                        // only the looked-up content's name; any failure there is
                                        // shown in a snackbar.
                                        int tipo = Integer.parseInt(detalle.getPart1());
                                        int contenido = Integer.parseInt(detalle.getPart2());
                                        texto.append(DataRepository.getContentInstance().getContent(tipo, contenido).getName()).append("\n");
                                    }catch (Exception ex){
                                        showSnackbar(ex.getMessage());
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // An extra blank line is added, then the next date and, when a start time
                        // exists, the time range, both formatted by preferences.
                        mensaje = texto.toString() + "\n";
                        if (!this.producto.getStartDate().equals(""))
                        {
                            mensaje = mensaje + "Próxima fecha: " + preferences.formatDateRange( this.producto.getStartDate(), this.producto.getEndDate()) .replace("-", " ") + "\n";

                            if (! this.producto.getStartTime().equals("")) mensaje = mensaje + this.appState.cliente.context.getString(R.string.hora) + ": "+ preferences.formatTime(this.producto.getStartTime()) + ((this.producto.getEndTime().equals("")) ? "" : " a " + preferences.formatTime(this.producto.getEndTime())) + "\n";
                        }
                        // The device's default locale is applied on each read, so speech follows
                        // the current system language.
                        this.speech.setLanguage(Locale.getDefault());
                        // QUEUE_FLUSH drops anything still queued, so only this text is spoken.
                        this.speech.speak(mensaje, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
                catch (Exception ex)
                {
                    showErrorSnackbar(2, ex.getMessage());
                }
            } else if (id == R.id.itmCarrito) {
                preferences.openActivity(PedidoCarrito.class);
            }else if (id == R.id.itmAyuda) {
                // Setting the flag to 0 makes clicks and menu items here inert until it is 1
                // again, while the overlay replays.
                this.messenger.setTutorialDetail(0);
                new TutorialOverlay(this, TutorialOverlay.DETAILS);
                this.helpLayout.setVisibility(View.VISIBLE);
            } else {
                // Any other item, including the toolbar's back/up icon, closes the screen.
                finish();
            }
        }
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // ClientTask(1) runs on every resume, including the first one after onCreate.
        new ClientTask(1).execute();
        this.message.description = "Salio";
        this.messenger.saveLogEntry(this.message);
    }

    public final void shareScreenshot() {
        try{
            // The view is painted white for the capture, then set back to transparent; any failure
            // is logged at level 2 instead of reaching the user.
            this.llContenido.setBackgroundColor(Color.WHITE);
            Bitmap bitmap = this.preferences.createShareImage(this.llContenido);
            preferences.shareImage(bitmap);
            this.llContenido.setBackgroundColor(Color.TRANSPARENT);
        }catch (Exception ex){
            this.logMessage(2, ex.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
                // Back closes the screen, and the key is still passed on to the base handler
                // afterwards.
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
