/*
 * Runs one account or client operation, chosen by an integer mode, on a background thread and
 * reports the outcome on the UI thread, all through the shared AppSession singleton. onPreExecute
 * turns on the loading indicator for modes 1 to 6. doInBackground always delegates to runTask,
 * which dispatches on mode, returns true or false and leaves any failure text in error.
 * onPostExecute hands the Boolean to showResult, which dispatches on mode again to pick the UI
 * reaction. Modes 1 to 4 call search, update, delete and save on app.cuenta, mode 5 registers
 * app.usuarioSecundario with a web service, mode 0 only waits, and every other value logs in
 * app.usuario.
 */
package app.sync;

import android.os.AsyncTask;

import app.db.mapper.DataManager;
import app.data.repository.DataRepository;
import app.main.ErrorLogger;
import app.model.AppSession;
import app.model.RespuestaWS;
import app.model.UsuarioCliente;

import java.util.ArrayList;

import com.google.gson.Gson;

import top.selvizo.apps.activity.Actualizar;
import top.inri.poramoramaria.R;

public class ClientTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Fixed at construction; the same value drives onPreExecute, runTask and showResult, so one
     * instance always performs and reports a single operation.
     */
    public final int mode;
    /**
     * Starts empty and is overwritten by whichever step fails; showResult reads it after runTask
     * returns false.
     */
    public String error;

    public final AppSession app;

    public ClientTask(int mode) {
        this.mode = mode;
        error = "";
        app = AppSession.getInstance();
    }

    /**
     * Runs on the background thread through doInBackground. Every branch catches its own
     * exceptions, so the method returns false instead of throwing, with the exception message
     * stored in error.
     */
    public Boolean runTask()
    {
        switch (mode)
        {
            case 0:
                try{
                    // Mode 0 does no work besides waiting half a second; showResult then calls
                    // app.cuenta.update on the UI thread.
                    Thread.sleep(500L);
                    return true;
                }catch (Exception ex){
                    this.error = ex.getMessage();
                }
                return false;

            case 1:
                try{
                    app.cuenta.search();
                    return true;
                }catch (Exception ex){
                    this.error = ex.getMessage();
                }
                return false;

            case 2:
                try{
                    app.cuenta.update();
                    return true;
                }catch (Exception ex){
                    this.error = ex.getMessage();
                }
                return false;

            case 3:
                try{
                    app.cuenta.delete();
                    return true;
                }catch (Exception ex){
                    this.error = ex.getMessage();
                }
                return false;

            case 4:
                try{
                    app.cuenta.save();
                    return true;
                }catch (Exception ex){
                    this.error = ex.getMessage();
                }
                return false;

            case 5:
                try{
                    // Registration is attempted only when app.configuracion reports a connection;
                    // otherwise the connection-check string resource becomes the error.
                    if(app.configuracion.isConnected()){
                        return this.registerClient();
                    }else{
                        this.error = app.cliente.context.getString(R.string.conexion_verificar);
                    }
                }catch (Exception ex){
                    this.error = ex.getMessage();
                }
                return false;

            // Any mode outside 0 to 5, including 6, which onPreExecute also treats as a loading
            // mode, performs the login. Unlike mode 5, an offline result here returns false
            // without setting error, so showResult displays whatever error already held, which is
            // the empty string from the constructor.
            default:
                try{
                    if(app.configuracion.isConnected()){
                        return this.loginClient();
                    }
                }catch (Exception ex){
                    this.error = ex.getMessage();
                }
                return false;
        }
    }

    /**
     * Called only after a successful login. When recordar is 0, the user id, name and key are
     * stored and the remember flag is set to 0. Any other value resets the stored id to 0, resets
     * the stored name and key to empty strings and sets the flag to 1. Each editor change is
     * committed immediately, so earlier keys stay persisted even if a later step throws.
     */
    public void saveUser()
    {
        if(app.usuario.recordar == 0){
            app.publicacionCuenta.editor.putInt("usu_id", app.usuario.id);
            app.publicacionCuenta.editor.commit();
            app.publicacionCuenta.setUserName(app.usuario.getUsuario());
            app.publicacionCuenta.setUserKey(app.usuario.getClave());
            app.publicacionCuenta.setRememberUser(0);
        }else{
            app.publicacionCuenta.editor.putInt("usu_id", 0);
            app.publicacionCuenta.editor.commit();
            app.publicacionCuenta.editor.putString("usu_usuario", "");
            app.publicacionCuenta.editor.commit();
            app.publicacionCuenta.editor.putString("usu_clave", "");
            app.publicacionCuenta.editor.commit();
            app.publicacionCuenta.setRememberUser(1);
        }
    }

    public boolean registerClient()
    {
        String response = "";
        // Both the name and the key of usuarioSecundario must be non-empty; otherwise no request
        // is made and the empty-register message becomes the error.
        if(app.usuarioSecundario.getUsuario().equals("") || app.usuarioSecundario.getClave().equals(""))
        {
            error = app.cliente.getEmptyRegisterMessage();

        } else {
            DataRepository repository = DataRepository.getClientInstance();
            int connectionId = app.cliente.getConnectionId();
            // The client repository's store is cast to DataManager, which supplies encoding,
            // fetching, the connectivity check and logging; a failed cast is caught by runTask.
            DataManager manager = (DataManager) repository.store;
            // Each query value, including the app version code, is passed through manager.encode
            // before it is joined into the query string.
            String url = ("http://www.apps.example/php/empresa/ws_registro_cliente.php?" +
                    "IdCon=" + manager.encode(String.valueOf(connectionId))
                            + "&Usuario=" + manager.encode(app.usuarioSecundario.getUsuario())
                            + "&Clave=" + manager.encode(app.usuarioSecundario.getClave())
                            + "&Version=" + manager.encode(String.valueOf(manager.context.getVersionCode())));
            RespuestaWS answer;
            // A second connectivity check at the manager level; when offline, the no-connection
            // message is logged and returned as the error before any request or parsing.
            if(manager.checkInternet()){
                try{
                    response = manager.fetchHtml(url);
                    answer = new Gson().fromJson(response, RespuestaWS.class);
                    manager.prefs.logTriple("DatUsuarioCliente", answer.toString(), response);
                }catch (Exception ex){
                    // On a fetch or parse failure, an empty RespuestaWS is used so the checks
                    // below still run, and the exception is logged together with the raw response.
                    answer = new RespuestaWS();
                    ErrorLogger.logException(ex, new StringBuilder("mRegistro: "), manager.prefs, "DatUsuarioCliente", response);
                }
            }else{
                manager.prefs.logPair("DatUsuarioCliente",
                        manager.context.getNoConnectionMessage());
                error = manager.context.getNoConnectionMessage();
                return false;
            }

            // Success needs at least one returned user and a message of exactly "OK". Only the id
            // and user type are copied from the first user, and the registered name and key are
            // stored as the remembered credentials with remember flag 0. A non-OK message becomes
            // the error, and an empty list yields the generic user error.
            if(answer.getUsuarios().size() > 0)
            {
                UsuarioCliente temp = answer.getUsuarios().get(0);
                if(answer.getMensaje().equals("OK"))
                {
                    app.usuarioSecundario.id = temp.id;
                    app.usuarioSecundario.idTipoUsuario = temp.idTipoUsuario;

                    app.publicacionCuenta.setUserName(app.usuarioSecundario.getUsuario());
                    app.publicacionCuenta.setUserKey(app.usuarioSecundario.getClave());
                    app.publicacionCuenta.setRememberUser(0);

                    return true;
                }else{
                    error = answer.getMensaje();
                }
            }else{
                error = app.cliente.getUserErrorMessage();
            }
        }

        return false;
    }

    public boolean loginClient()
    {
        String response = "";
        // Uses the same empty check as registration. On every failure path this method writes 1 to
        // the logged-in flag, and only success writes 0.
        if(app.usuario.getUsuario().equals("") || app.usuario.getClave().equals(""))
        {
            app.publicacionCuenta.setLoggedIn(1);
            error = app.cliente.getEmptyLoginMessage();

        } else {
            DataRepository repository = DataRepository.getClientInstance();
            int connectionId = app.cliente.getConnectionId();
            DataManager manager = (DataManager) repository.store;
            // Unlike registration, the login query carries only the connection id, user name and
            // key, with no version parameter.
            String url = ("http://www.apps.example/php/empresa/ws_login_cliente.php?" +
                    "IdCon=" + manager.encode(String.valueOf(connectionId))
                            + "&Usuario=" + manager.encode(app.usuario.getUsuario())
                            + "&Clave=" + manager.encode(app.usuario.getClave()));
            RespuestaWS answer;
            if(manager.checkInternet()){
                try{
                    response = manager.fetchHtml(url);
                    answer = new Gson().fromJson(response, RespuestaWS.class);
                    manager.prefs.logTriple("DatUsuarioCliente", answer.toString(), response);
                }catch (Exception ex){
                    answer = new RespuestaWS();
                    ErrorLogger.logException(ex, new StringBuilder("mLogin: "), manager.prefs, "DatUsuarioCliente", response);
                }
            }else{
                manager.prefs.logPair("DatUsuarioCliente",
                        manager.context.getNoConnectionMessage());
                app.publicacionCuenta.setLoggedIn(1);
                error = manager.context.getNoConnectionMessage();
                return false;
            }

            // A non-empty list is not enough, because the first user's id must also be positive.
            // For example, a reply with one user whose id is 0 fails with the generic user error,
            // while an empty list makes the server's own message the error.
            if (answer.getUsuarios().size() > 0) {
                UsuarioCliente temp = answer.getUsuarios().get(0);
                if(temp.id > 0){
                    // The full profile of the returned user replaces the session user's fields.
                    app.usuario.id = temp.id;
                    app.usuario.nombre = temp.getNombre();
                    app.usuario.apellido = temp.getApellido();
                    app.usuario.telefono = temp.getTelefono();
                    app.usuario.correo = temp.getCorreo();
                    app.usuario.direccion = temp.getDireccion();
                    app.usuario.imagen = temp.getImagen();
                    app.usuario.idTipoUsuario = temp.idTipoUsuario;

                    // saveUser runs after the profile is copied, so it persists the id just
                    // received.
                    this.saveUser();

                    app.publicacionCuenta.setLoggedIn(0);
                    return true;
                }else{
                    app.publicacionCuenta.setLoggedIn(1);
                    error = app.cliente.getUserErrorMessage();
                }
            } else {
                app.publicacionCuenta.setLoggedIn(1);
                error = answer.getMensaje();
            }
        }

        return false;
    }

    /**
     * Runs on the UI thread from onPostExecute. Every mode except 0 first clears the loading
     * indicator. The first argument to showErrorSnackbar is 1 for a failed search and 2 for the
     * other failures.
     */
    public void showResult(Boolean ok)
    {
        switch (mode)
        {
            case 0:
                if(!ok){
                    app.cuenta.showErrorSnackbar(2, this.error);
                }
                // Mode 0 calls update whether or not the wait succeeded.
                app.cuenta.update();
                break;

            case 1:
                app.cuenta.setLoading(false);
                if(ok){
                    app.cuenta.showResults();
                }else{
                    app.cuenta.showErrorSnackbar(1, this.error);
                }
                break;

            case 2:
                app.cuenta.setLoading(false);
                if(ok){
                    app.cuenta.showResults();
                }else{
                    app.cuenta.showErrorSnackbar(2, this.error);
                }
                break;

            case 3:
                app.cuenta.setLoading(false);
                if(ok){
                    app.cuenta.showSnackbar(app.cliente.context.getString(R.string.eliminado));
                    // After a successful delete, the confirmation is shown and then the screen is
                    // closed.
                    app.cuenta.finish();
                }else{
                    app.cuenta.showErrorSnackbar(2, this.error);
                }
                break;

            case 4:
                app.cuenta.setLoading(false);
                if(ok){
                    app.cuenta.showResults();
                }else{
                    app.cuenta.showErrorSnackbar(2, this.error);
                }
                break;

            case 5:
                app.cuenta.setLoading(false);
                if(ok){
                    app.cuenta.showSnackbar(app.cliente.context.getString(R.string.registrado));
                    app.cuenta.update();
                }else{
                    // A registration failure shows the error text through a plain snackbar rather
                    // than showErrorSnackbar.
                    app.cuenta.showSnackbar(this.error);
                }
                break;

            default:
                app.cuenta.setLoading(false);
                if(ok){
                    // A successful login opens the Actualizar activity and finishes the current
                    // screen.
                    app.configuracion.openActivity(Actualizar.class);
                    app.cuenta.finish();
                }else {
                    app.cuenta.showErrorSnackbar(2, this.error);
                }
                break;
        }
    }

    @Override
    public void onPreExecute() {
        switch (mode)
        {
            case 1:
                app.cuenta.setLoading(true);
                break;
            case 2:
                app.cuenta.setLoading(true);
                break;
            case 3:
                app.cuenta.setLoading(true);
                break;
            case 4:
                app.cuenta.setLoading(true);
                break;
            case 5:
                app.cuenta.setLoading(true);
                break;
            case 6:
                app.cuenta.setLoading(true);
                break;

            default:
                super.onPreExecute();
                break;
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        switch (mode)
        {
            case 1:
                return this.runTask();
            case 2:
                return this.runTask();
            case 3:
                return this.runTask();
            case 4:
                return this.runTask();
            case 5:
                return this.runTask();

            default:
                return this.runTask();
        }
    }

    @Override
    public void onPostExecute(Boolean res) {
        switch (mode)
        {
            case 1:
                showResult(res);
                break;
            case 2:
                showResult(res);
                break;
            case 3:
                showResult(res);
                break;
            case 4:
                showResult(res);
                break;
            case 5:
                showResult(res);
                break;
            default:
                showResult(res);
                break;
        }
    }


}
