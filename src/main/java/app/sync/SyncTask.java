/*
 * Refreshes the local data for the current connection from a web service, or uploads one image
 * file, as a background task whose UI reactions go through app.cuenta. The no-argument constructor
 * selects mode 0, where syncFromServer replaces every local table with the server's lists and
 * saveConfig then reads the profile, networks, settings and ads back from those tables into the
 * session and preferences. The File constructor selects mode 1, which uploads the file and stores
 * the returned value in app.titulo. The result field is shared between phases: in mode 1 it holds
 * the File, and in mode 0 it holds the status text that onProgressUpdate passes to app.cuenta with
 * each pair of progress numbers.
 */
package app.sync;

import android.os.AsyncTask;

import app.data.repository.DataRepository;
import app.db.mapper.DataManager;
import app.main.ErrorLogger;
import app.model.AppSession;
import app.model.ProfileSettings;
import app.model.RespuestaWS;

import java.io.File;

import com.google.gson.Gson;

import top.inri.poramoramaria.R;

public class SyncTask extends AsyncTask<Void, Integer, Boolean> {

    public final int mode;
    public String error;
    /**
     * Starts as an empty string in mode 0, so the cast to String in onProgressUpdate holds until
     * syncFromServer or saveConfig replace it with other text.
     */
    public Object result;

    public final AppSession app;

    public SyncTask() {
        this.mode = 0;
        error = "";
        result = "";
        app = AppSession.getInstance();
    }

    public SyncTask(File dir) {
        this.mode = 1;
        error = "";
        result = dir;
        app = AppSession.getInstance();
    }

    /**
     * Mode 0 reports true whenever saveConfig finishes without throwing. syncFromServer catches
     * fetch and parse failures and only logs them, and when offline it returns normally, so
     * saveConfig then works from the tables already stored.
     */
    public Boolean runSync()
    {
        switch (mode)
        {
            case 0:
                try {
                    syncFromServer();
                    saveConfig();
                    result = app.cliente.context.getString(R.string.sincronizado);

                    publishProgress(30,0);

                    return true;
                }catch (Exception ex){
                    this.error = ex.getMessage();
                }
                return false;
            default:
                try{
                    // The cast relies on mode 1 being set only by the File constructor, which
                    // stores the file in result.
                    app.titulo = app.configuracion.uploadImage((File) result);
                    return true;
                }catch (Exception ex){
                    this.error = ex.getMessage();
                }
                return false;
        }
    }

    public void saveConfig()
    {
        // Every lookup here uses app.cliente.getConnectionId(), so all data read belongs to the
        // same connection that the sync fetched.
        app.perfil = DataRepository.getProfileInstance().getProfile(app.cliente.getConnectionId());

        result = app.cliente.context.getString(R.string.sincronizando_aplicacion);

        publishProgress(20,0);

        app.getPerfil().networks = DataRepository.getProfileNetworkInstance().getRelated(app.cliente.getConnectionId());

        publishProgress(24,5);

        ProfileSettings settings = DataRepository.getProfileSettingsInstance().getProfileSettings(app.cliente.getConnectionId());
        // Each setting is committed as soon as it is written, so settings written before an
        // exception stay persisted.
        app.publicacionCuenta.editor.putString("confi_color_primario", settings.primaryColor);
        app.publicacionCuenta.editor.commit();
        app.publicacionCuenta.editor.putString("confi_color_acento", settings.accentColor);
        app.publicacionCuenta.editor.commit();
        app.publicacionCuenta.editor.putString("confi_color_icono", settings.iconColor);
        app.publicacionCuenta.editor.commit();
        app.publicacionCuenta.editor.putInt("confi_diseno", settings.getDesign());
        app.publicacionCuenta.editor.commit();
        app.publicacionCuenta.editor.putInt("confi_columnas", settings.getColumns());
        app.publicacionCuenta.editor.commit();
        app.publicacionCuenta.editor.putInt("confi_publicidad", settings.getPublicity());
        app.publicacionCuenta.editor.commit();
        app.publicacionCuenta.editor.putInt("confi_clic_publicidad", settings.getAdClicks());
        app.publicacionCuenta.editor.commit();
        // The profile's ads (and the general ones, by its setting), with their images
        app.publicidades = DataRepository.getAdInstance().getAdvertising(app.cliente.getConnectionId(), settings.getPublicity());
        // The bitmaps are loaded after the ad list has been fetched into app.publicidades.
        DataRepository.getAdInstance().loadBitmaps();
        app.publicacionCuenta.editor.putInt("confi_sesion", settings.session);
        app.publicacionCuenta.editor.commit();
        app.publicacionCuenta.editor.putInt("confi_adornos", settings.ornaments);
        app.publicacionCuenta.editor.commit();

        // Rewrites the stored value of this key with itself, falling back to a fixed default only
        // when the key is absent. As a result the key always exists after a sync, and an existing
        // value is never changed here.
        app.publicacionCuenta.editor.putString("fecha_actualizado",
                app.publicacionCuenta.prefs.getString("fecha_actualizado", "20201101"));
        app.publicacionCuenta.editor.commit();

        publishProgress(30,0);

        // The profile image is downloaded only when the profile names one and a connection is
        // reported; the false argument is passed to downloadImage unchanged.
        if(!app.getPerfil().getImage().equals("") && app.configuracion.isConnected())
        {
            app.configuracion.downloadImage(
                    app.getPerfil().getImage(),
                    false
            );
        }

        // The synced message is also recorded through logError.
        app.cuenta.logError(app.cliente.context.getString(R.string.sincronizado));
    }

    /**
     * Checks the connection first; when offline, the no-connection text is published and logged,
     * and no table is touched.
     */
    public void syncFromServer()
    {
        if(app.configuracion.isConnected()) {
            result = app.cliente.context.getString(R.string.sincronizando_aplicacion);

            publishProgress(1,5);

            DataManager manager = new DataManager(0);
            // The app id comes from a string resource parsed with Integer.parseInt; a non-numeric
            // value throws NumberFormatException out of this method, and runSync turns that into
            // false with the message in error.
            String url = new StringBuilder("http://www.apps.example/php/empresa/ws_actualizar_app_v2.php?IdApl=")
                    .append(Integer.parseInt(manager.context.context.getString(R.string.id_app)))
                    .append("&IdCon=")
                    .append(manager.context.getConnectionId()).toString();

            // Stays null if the fetch or the Gson parse throws, which skips all table replacement
            // below. A null parse result also leaves it null, because the toString in the log call
            // then throws inside the same try.
            RespuestaWS syncApp = null;
            String response = "";
            try {
                response = manager.fetchHtml(url);
                syncApp = new Gson().fromJson(response, RespuestaWS.class);
                manager.prefs.logTriple("Datos", syncApp.toString(), response);
            } catch (Exception ex) {
                ErrorLogger.logException(ex, new StringBuilder("mActualizarAppWS: "), manager.prefs, "Datos", response);
            }

            if(syncApp != null) {
                // Replace every local table with the syncApp's list
                String txt = app.cliente.getUpdatingText();

                // Each table is cleared before its insert, so it ends up holding exactly the
                // server's list. If an insert throws partway, the tables before it are already
                // replaced and the ones after it keep their old rows.
                DataRepository.getProfileInstance().deleteAll();
                DataRepository.getProfileInstance().insertAll(syncApp.getPerfiles());
                result = txt + " perfil.";
                publishProgress(10,0);

                DataRepository.getProfileSettingsInstance().deleteAll();
                DataRepository.getProfileSettingsInstance().insertAll(syncApp.getPerfilConfiguraciones());
                result = txt + " configuracion.";
                publishProgress(10,1);

                // Payment methods are replaced without a status update, so the text from the
                // previous step stays in result.
                DataRepository.getPaymentMethodInstance().deleteAll();
                DataRepository.getPaymentMethodInstance().insertAll(syncApp.getPerfilFormaPagos());

                DataRepository.getProfileNetworkInstance().deleteAll();
                DataRepository.getProfileNetworkInstance().insertAll(syncApp.getPerfilRedSociales());
                result = txt + " redes sociales.";
                publishProgress(11,2);

                DataRepository.getPublicationInstance().deleteAll();
                DataRepository.getPublicationInstance().insertAll(syncApp.getPerfilPublicaciones());
                result = txt + " publicaciones.";
                publishProgress(11,3);

                DataRepository.getContentInstance().deleteAll();
                DataRepository.getContentInstance().insertAll(syncApp.getContenidos());
                result = txt + " contenidos.";
                publishProgress(11,4);

                DataRepository.getContentDetailInstance().deleteAll();
                DataRepository.getContentDetailInstance().insertAll(syncApp.getContenidoDetalles());
                result = txt + " detalles.";
                publishProgress(13,5);

                DataRepository.getRecurringContentInstance().deleteAll();
                DataRepository.getRecurringContentInstance().insertAll(syncApp.getContenidoRecurrentes());
                result = txt + "...";
                publishProgress(15,6);

                DataRepository.getSocialNetworkInstance().deleteAll();
                DataRepository.getSocialNetworkInstance().insertAll(syncApp.getRedSociales());
                result = txt + "...";
                publishProgress(15,7);

                DataRepository.getAdInstance().deleteAll();
                DataRepository.getAdInstance().insertAll(syncApp.getPublicidades());
                result = txt + "...";
                publishProgress(15,7);

                DataRepository.getFrameInstance().deleteAll();
                DataRepository.getFrameInstance().insertAll(syncApp.getMarcos());
                result = txt + "...";
                publishProgress(17,8);

                DataRepository.getDecorationInstance().deleteAll();
                DataRepository.getDecorationInstance().insertAll(syncApp.getDecoraciones());
                result = txt + "...";
                publishProgress(17,9);
            }else {
                app.cuenta.logError(app.cliente.context.getString(R.string.error_nulo));
            }
        }else {
            result = app.cliente.getNoConnectionMessage();
            publishProgress(1,5);
            app.cuenta.logError((String) result);
        }
    }

    /**
     * In mode 0, showResults runs even after a failure, following the error snackbar. In mode 1,
     * results are shown only on success.
     */
    public void showResult(Boolean ok)
    {
        switch (mode)
        {
            case 0:
                app.cuenta.setLoading(false);
                if(!ok) app.cuenta.showErrorSnackbar(1, this.error);
                app.cuenta.showResults();
                break;
            default:
                app.cuenta.setLoading(false);
                if(ok) app.cuenta.showResults(); else app.cuenta.showErrorSnackbar(2, this.error);
                break;
        }
    }

    @Override
    public void onPreExecute() {
        switch (mode)
        {
            case 0:
                app.cuenta.setLoading(true);
                break;
            default:
                app.cuenta.setLoading(true);
                break;
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        switch (mode)
        {
            case 0:
                return this.runSync();
            default:
                return this.runSync();
        }
    }

    @Override
    public void onProgressUpdate(Integer... i) {
        switch (mode)
        {
            case 0:
                app.cuenta.onIconsLoaded(i, (String) result);
                break;
            default:
                super.onProgressUpdate(i);
                break;
        }
    }

    @Override
    public void onPostExecute(Boolean ok) {
        switch (mode)
        {
            case 0:
                showResult(ok);
                break;
            default:
                showResult(ok);
                break;
        }
    }
}
