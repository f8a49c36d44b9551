/*
 * Base screen that other activities extend: it ties shared app state to its fields, finds the
 * common views, and writes a log entry for lifecycle events, clicks and actions. initData must run
 * first, because it sets messenger, repository and preferences, which nearly every other method
 * uses. A null messenger makes logEvent throw, and addComponents also logs first. onCreate sets
 * the two icon resources that addComponents later applies. A TextToSpeech engine is created in
 * addComponents and onResume, set to the device locale in onInit, and shut down and cleared in
 * onPause.
 */
package app.main;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.model.AppPrefs;
import app.model.AppSession;
import app.model.LogEntry;
import app.model.UsuarioCliente;

import app.data.repository.Formatter;

import app.core.AppContext;


import app.ui.screens.PageAdapter;

import app.ui.DialogListener;
import app.dialogs.ConfirmDialog;
import app.dialogs.SettingsDialogFragment;

import top.inri.poramoramaria.R;
import top.selvizo.apps.activity.Detalle;
import top.selvizo.apps.activity.Publicidad;

import java.util.Locale;

/**
 * Actividad base con los componentes comunes de la interfaz (barra, pestañas, botón flotante)
 * y el registro de eventos.
 */
@SuppressLint("Registered")
public class MainActivity extends AppCompatActivity implements DialogListener, View.OnClickListener, TextToSpeech.OnInitListener {

    /**
     * Replaced by initData. The value "Log" stops the lifecycle, click and dialog entries that
     * several methods below would otherwise write.
     */
    public String screenName = "App";
    public Formatter preferences;
    public TextToSpeech speech;
    public LinearLayout helpLayout;
    public int accentColor;
    public ColorStateList tintNormal;
    public DrawerLayout drawerLayout;
    public ProgressBar progressBar;
    public TextView footerLabel;
    public ColorStateList tintAccent;

    public PageAdapter pageAdapter;

    public UsuarioCliente session;
    public int searchIconRes;

    public int menuIconRes;
    public TabLayout tabLayout;

    public NavigationView navigationView;
    public ViewPager2 pager;
    public AppPrefs messenger;
    public AppSession appState;
    /**
     * Shared entry. logMessage, logError, logDetail and showErrorSnackbar overwrite only some of
     * its fields, so the rest keep whatever the previous call left. logEvent replaces it with a
     * new object.
     */
    public LogEntry message = new LogEntry();
    public Toolbar toolbar;
    public AppContext repository;
    public FloatingActionButton fab;

    /**
     * Inicializa los modelos principales, recupera la sesión actual y aplica la configuración de estilos.
     */
    public void initData(String p_idC) {
        // All setup is in one try block. An exception skips the remaining assignments and goes
        // only to Log.d under the p_idC tag, so messenger or preferences can stay null.
        try {
            screenName = p_idC;
            appState = AppSession.getInstance();
            appState.publicacionCuenta = AppPrefs.getInstance(this);
            appState.cliente = AppContext.getInstance(this);
            // The value from getInstance is then replaced by AppPrefs.instance, which is created
            // here when null. publicacionCuenta and messenger both end up as that static instance.
            if (AppPrefs.instance == null) {
                AppPrefs.instance = new AppPrefs(this);
            }
            appState.publicacionCuenta = AppPrefs.instance;
            appState.configuracion = new Formatter();

            // Marks this activity as the current one. onResume repeats this, so whichever screen
            // resumes last is the one held.
            appState.cuenta = this;
            messenger = appState.publicacionCuenta;
            repository = appState.cliente;
            preferences = appState.configuracion;

            preferences.getNormalColor();
            preferences.getAccentColor();

            // Reads the "confi_color_acento" preference, defaulting to "#FFFFFF". Color.parseColor
            // throws IllegalArgumentException on a malformed string, and the catch below takes it.
            accentColor = Color.parseColor(preferences.logger.prefs.getString("confi_color_acento", "#FFFFFF"));
            tintNormal = ColorStateList.valueOf(preferences.getNormalColor());
            tintAccent = ColorStateList.valueOf(preferences.getAccentColor());

            preferences.loadSettings();
            logEvent(DEBUG_DEBUG, p_idC, "mDatosIniciales", "Entro");
            // Read after loadSettings and the log entry, so it picks up whatever user AppSession
            // holds at that point.
            session = appState.usuario;
        } catch (Exception exc) {
            Log.d(p_idC, "mDatosIniciales: " + exc.getMessage());
        }
    }

    public void logMessage(int p_tipo, String p_descr) {
        message.type = p_tipo;
        message.description = p_descr;
        messenger.saveLogEntry(message);
    }

    /**
     * Sets only the description. The type and other fields come from whichever call used message
     * last.
     */
    public void logError(String p_mensaje) {
        message.description = p_mensaje;
        messenger.saveLogEntry(message);
    }

    /**
     * Puts the class name in description and the text in content.
     */
    public void logDetail(String p_clase, String p_mensaje) {
        message.description = p_clase;
        message.content = p_mensaje;
        messenger.saveLogEntry(message);
    }

    @SuppressLint("WrongConstant")
    public void showErrorSnackbar(int tipo, String mensaje) {
        try {
            message.type = tipo;
            message.description = mensaje;
            messenger.saveLogEntry(message);
            // The snackbar is anchored on pager. If addComponents has not set it, Snackbar.make
            // throws, and the catch logs the failure through logDetail.
            Snackbar.make(pager, mensaje, Snackbar.LENGTH_SHORT).show();
        } catch (Exception exc) {
            logDetail(screenName, exc.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item clears nombreCliente and closes the screen. True is returned even if this
        // fails, so the item counts as handled.
        try {
            appState.nombreCliente = "";
            finish();
        } catch (Exception exc) {
            message.description = "App";
            message.content = exc.getMessage();
            messenger.saveLogEntry(message);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!screenName.equals("Log")) {
                logEvent(DEBUG_DEBUG, screenName, "onResume", "Entro");
            }
            appState.cuenta = this;
            // A new engine is made only when none exists, since onPause shuts it down and sets
            // speech to null. Its status arrives in onInit.
            if (speech == null) speech = new TextToSpeech(getApplicationContext(), this);
        } catch (Exception ex) {
        }
    }

    /**
     * Level 1 marks routine entries. Level 2 is used by addComponents for view lookups that fail.
     */
    private static final int DEBUG_DEBUG = 1;
    private static final int DEBUG_ERROR = 2;

    public void showResults(){
        logEvent(DEBUG_DEBUG, screenName, "mAjustes", "Entro");
    }

    public void search(){
        logEvent(DEBUG_DEBUG, screenName, "mBuscar", "Entro");
    }

    /**
     * The new entry replaces the shared message, so later partial updates start from this entry's
     * fields.
     */
    public void logEvent(int level, String cls, String method, String msg) {
        message = new LogEntry(level, cls, method, msg);
        messenger.saveLogEntry(message);
    }

    public void delete(){
        logEvent(DEBUG_DEBUG, screenName, "mEliminar", "Entro");
    }

    public void save(){
        logEvent(DEBUG_DEBUG, screenName, "mGuardar", "Entro");
    }

    @SuppressLint("WrongConstant")
    public void showSnackbar(String texto) {
        try {
            logMessage(DEBUG_DEBUG, texto);
            Snackbar.make(pager, texto, Snackbar.LENGTH_SHORT).show();
        } catch (Exception exc) {
            logDetail(screenName, exc.getMessage());
        }
    }

    public void onIconsLoaded(Integer[] values, String result) {
    }

    /**
     * Opens the detail of appState.contenido, the content the user picked.
     */
    public void showContentDetail() {
        // Detalle opens first. The && short-circuits, so contadorPublicidad is incremented only
        // when the ad list is non-empty. With the default of 3 and a counter at 0, the first and
        // second openings show no ad, and the third (3 % 3 == 0) also opens Publicidad.
        preferences.openActivity(Detalle.class);
        // With ads, every confi_clic_publicidad openings the interstitial shows over the detail
        if (!appState.getPublicidades().isEmpty() && ++appState.contadorPublicidad % messenger.prefs.getInt("confi_clic_publicidad", 3) == 0) {
            preferences.openActivity(Publicidad.class);
        }
    }

    /**
     * Stores the settings dialog's theme (and recreates the screen) and font size (and reopens
     * the screen).
     */
    public void applySettings(SettingsDialogFragment settingsFragment) {
        // Each setting is compared with the stored value and written only when changed. commit is
        // synchronous, so the screen recreated next reads the new theme.
        if (settingsFragment.getThemePosition() != messenger.getTheme()) {
            messenger.editor.putInt("tema", settingsFragment.getThemePosition());
            messenger.editor.commit();
            preferences.recreate();
        }

        if (settingsFragment.getFontSize() != messenger.getFontSize()) {
            // The font size is stored under "letra". A fresh instance of the same subclass is
            // opened and this one finished, so the new size applies. If the theme and the font
            // both change, both blocks run.
            messenger.editor.putInt("letra", settingsFragment.getFontSize());
            messenger.editor.commit();
            preferences.openActivity(getClass());
            finish();
        }
    }

    /** Shows the exit confirm; its Yes reaches onDialogPositiveClick with the returned dialog. */
    public ConfirmDialog askExit() {
        ConfirmDialog logoutDialog = new ConfirmDialog();
        logoutDialog.title = "";
        logoutDialog.message = repository.getLogoutMessage();
        // Title is empty; the message and fragment tag come from repository.
        logoutDialog.show(getSupportFragmentManager(), repository.getLogoutTag());
        return logoutDialog;
    }

    public void refresh(){
        logEvent(DEBUG_DEBUG, screenName, "mRefrescar", "Entro");
    }

    @SuppressLint("RestrictedApi")
    public void setLoading(boolean loading){
        try {
            // Each view has its own try, so a null pager, fab or progress bar only writes a
            // logPair entry and the others are still toggled. Loading hides the pager and the
            // button and shows the progress bar; not loading does the reverse.
            pager.setVisibility(loading ? View.GONE : View.VISIBLE);
        } catch (Exception e){
            messenger.logPair("App", "vpPaginaContenedor: " + e.getMessage());
        }
        try {
            fab.setVisibility(loading ? View.GONE : View.VISIBLE);
        } catch (Exception e){
            messenger.logPair("App", "btnFlotante: " + e.getMessage());
        }
        try {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        } catch (Exception e){
            messenger.logPair("App", "pbProgreso: " + e.getMessage());
        }
    }

    public void update(){
        logEvent(DEBUG_DEBUG, screenName, "mActualizar", "Entro");
    }

    @Override
    public void onDialogItemClick(DialogFragment dialog) {
        if (!screenName.equals("Log")) {
            logEvent(DEBUG_DEBUG, screenName, "onDialogItemClick", "Entro");
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        if (!screenName.equals("Log")) {
            logEvent(DEBUG_DEBUG, screenName, "onDialogPositiveClick", "Entro");
        }
    }

    @Override
    public void onClick(View v) {
        if (!screenName.equals("Log")) {
            logEvent(DEBUG_DEBUG, screenName, "onClick", "Entro");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before subclasses call addComponents: searchIconRes goes on the floating button,
        // menuIconRes on the drawer indicator.
        searchIconRes = R.drawable.buscar;
        menuIconRes = R.drawable.menu;
    }

    @Override
    public void onInit(int status) {
        // The language is set only when the engine did not report ERROR. Failures from setLanguage
        // go to logError.
        if (status != TextToSpeech.ERROR) {
            try {
                speech.setLanguage(Locale.getDefault());
            } catch (Exception e) {
                logError(e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        // The entry is written before the engine is released. super.onPause is outside the try, so
        // it runs even if stop or shutdown throws.
        try {
            if (!screenName.equals("Log")) {
                logEvent(DEBUG_DEBUG, screenName, "onPause", "Entro");
            }
            // After shutdown the engine cannot be used; onResume makes a new one.
            if (speech != null) {
                speech.stop();
                speech.shutdown();
                speech = null;
            }
        } catch (Exception exc) {
        }
        super.onPause();
    }

    public void addComponents() {
        if (!screenName.equals("Log")) {
            logEvent(DEBUG_DEBUG, screenName, "addComponentes", "Entro");
        }

        // Assigns a new engine whatever speech held before; onInit receives its status.
        speech = new TextToSpeech(getApplicationContext(), this);

         try {
            // The up button is enabled on whatever action bar exists before the toolbar is
            // installed. The block after llAyuda enables it again on the toolbar's bar when a
            // drawer exists.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            // Each lookup has its own try. A view missing from the layout throws on its first use,
            // is logged at level 2 under the view id's name, and leaves the remaining lookups
            // running.
            toolbar = findViewById(R.id.tbHerramientas);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            logMessage(DEBUG_ERROR, "Toolbar: " + e.getMessage());
        }
        try {
            // Each screen keeps its own adapter, which holds the screen.
            pageAdapter = new PageAdapter(this);
        } catch (Exception e) {
            logMessage(DEBUG_ERROR, "adaptaPagina : " + e.getMessage());
        }
        try {
            drawerLayout = findViewById(R.id.dlCaja);
        } catch (Exception e) {
            logMessage(DEBUG_ERROR, "dlCaja : " + e.getMessage());
        }
        try {
            navigationView = findViewById(R.id.nvMenu);
        } catch (Exception e) {
            logMessage(DEBUG_ERROR, "nvNavegacion: " + e.getMessage());
        }
        try {
            pager = findViewById(R.id.vpPaginaContenedor);
        } catch (Exception e) {
            logMessage(DEBUG_ERROR, "vpPaginaContenedor: " + e.getMessage());
        }
        try {
            tabLayout = findViewById(R.id.tlPestanas);

            // Fixed mode gives the tabs equal widths instead of scrolling.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);

        } catch (Exception e) {
            logMessage(DEBUG_ERROR,"tlPestanas: " + e.getMessage());
        }
        try {
            fab = findViewById(R.id.btnFlotante);
            fab.setImageResource(searchIconRes);
        } catch (Exception e) {
            logMessage(DEBUG_ERROR, "btnFlotante: " + e.getMessage());
        }
        try {
            progressBar = findViewById(R.id.pbProgreso);

        } catch (Exception e) {
            logMessage(DEBUG_ERROR, "pbProgreso: " + e.getMessage());
        }
        try {
            footerLabel = findViewById(R.id.lblPiePagina);

        } catch (Exception e) {
            logMessage(DEBUG_ERROR, "lblPiePagina: " + e.getMessage());
        }
        try {
            helpLayout = findViewById(R.id.llAyuda);
            // The help panel starts hidden.
            helpLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            logMessage(DEBUG_ERROR, "llAyuda: " + e.getMessage());
        }
        // Icono de menú en la barra cuando hay panel lateral
        try {
            // Only layouts with a drawer get the menu drawable in place of the up arrow. The check
            // uses drawerLayout, which stays null if the lookup found nothing.
            if (getSupportActionBar() != null && drawerLayout != null) {
                getSupportActionBar().setHomeAsUpIndicator(AppCompatResources.getDrawable(this, menuIconRes));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            logMessage(DEBUG_ERROR, getLocalClassName() + ": " + e.getMessage());
        }
    }

}
