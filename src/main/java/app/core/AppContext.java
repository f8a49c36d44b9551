/*
 * Holds one process-wide AppContext and reads the app's string resources through it. getInstance
 * creates the instance on its first call, from the application context or else the given context,
 * and returns that same object afterwards. Every getter then reads R.string values through the
 * stored context. Some getters parse a resource as an integer, so those resources must hold whole
 * numbers; the rest return the text as is, and several pairs of getters read the same resource.
 */
package app.core;

import android.content.Context;

import top.inri.poramoramaria.R;

/**
 * Textos y valores de la aplicación tomados de sus recursos; una sola instancia compartida.
 */
public class AppContext {
    /**
     * Public and static, so code that writes it directly replaces the instance that getInstance
     * hands out.
     */
    public static AppContext instance;
    public final Context context;

    /**
     * Direct construction bypasses the shared instance; getInstance is the path that keeps one
     * object.
     */
    public AppContext(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance, so a null context (a dialog being constructed) is
     * fine once an activity has called it.
     */
    public static AppContext getInstance(Context context) {
        // The first call decides the context for the whole process and later arguments are
        // ignored; a null context on the first call throws NullPointerException.
        if (instance == null) {
            // The application context is preferred because it lives as long as the process,
            // whereas an activity passed in could be destroyed while the static field still refers
            // to it.
            instance = new AppContext(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    // The profile this build belongs to: the web service's IdCon
    public int getConnectionId() {
        // Integer.parseInt throws NumberFormatException if the id_conexion resource holds anything
        // but an integer, including surrounding spaces.
        return Integer.parseInt(context.getString(R.string.id_conexion));
    }

    public int getVersionCode() {
        // Same parsing rule as getConnectionId, applied to the version resource.
        return Integer.parseInt(context.getString(R.string.version));
    }

    public String getDatabaseVersion() {
        return context.getString(R.string.version_base_datos);
    }

    // Greater than 0 when the app has client login
    public int getLoginType() {
        // Parsed the same way as getConnectionId.
        return Integer.parseInt(context.getString(R.string.tipo_login));
    }

    /**
     * Joins the two names with a dot, so ("Formatter", "share") gives "Formatter.share"; no
     * resource is read.
     */
    public String formatLogTitle(String className, String methodName) {
        return className + "." + methodName;
    }

    public String getAccept() {
        return context.getString(R.string.aceptar);
    }

    public String getCancel() {
        return context.getString(R.string.cancelar);
    }

    public String getAddItemTitle() {
        return context.getString(R.string.agregar_carrito);
    }

    public String getAddText() {
        return context.getString(R.string.agregar);
    }

    /**
     * Reads the same agregar resource as getAddText, so both always return identical text.
     */
    public String getAddTitle() {
        return context.getString(R.string.agregar);
    }

    public String getAlternateStatus() {
        return context.getString(R.string.formulario_enviado);
    }

    public String getName() {
        return context.getString(R.string.app_name);
    }

    public String getCartDialogTag() {
        return context.getString(R.string.carrito);
    }

    public String getCartText() {
        return context.getString(R.string.ver_carrito);
    }

    /**
     * Same carrito resource as getCartDialogTag.
     */
    public String getCartTitle() {
        return context.getString(R.string.carrito);
    }

    public String getChangePasswordText() {
        return context.getString(R.string.cambiar_clave);
    }

    public String getClienteTitle() {
        return context.getString(R.string.cliente);
    }

    public String getContactTitle() {
        return context.getString(R.string.contactar);
    }

    public String getDefaultTitle() {
        return context.getString(R.string.datos_incompletos);
    }

    public String getDeleteTag() {
        return context.getString(R.string.eliminar);
    }

    public String getDemo() {
        return context.getString(R.string.demostracion);
    }

    public String getDialogTag() {
        return context.getString(R.string.dialogo);
    }

    public String getDialogTitle() {
        return context.getString(R.string.cancelar_pedido);
    }

    public String getEmptyLoginMessage() {
        return context.getString(R.string.login_vacio);
    }

    public String getEmptyRegisterMessage() {
        return context.getString(R.string.registro_vacio);
    }

    public String getErrorText() {
        return context.getString(R.string.error);
    }

    public String getFinishText() {
        return context.getString(R.string.finalizar);
    }

    public String getHeaderText() {
        return context.getString(R.string.contacto);
    }

    public String getLoadingMessage() {
        return context.getString(R.string.cargando);
    }

    public String getLogDialogTitle() {
        return context.getString(R.string.log);
    }

    /**
     * Same log resource as getLogDialogTitle.
     */
    public String getLogTitle() {
        return context.getString(R.string.log);
    }

    public String getLoginMessage() {
        return context.getString(R.string.login_pregunta);
    }

    public String getLoginTitle() {
        return context.getString(R.string.iniciar_sesion);
    }

    public String getLogoutMessage() {
        return context.getString(R.string.salir_pregunta);
    }

    public String getLogoutTag() {
        return context.getString(R.string.salir);
    }

    public String getNoConnectionMessage() {
        return context.getString(R.string.sin_conexion);
    }

    public String getOpenLinkText() {
        return context.getString(R.string.abrir_enlace);
    }

    public String getPageTitle() {
        return context.getString(R.string.pedido);
    }

    /**
     * Same contactar resource as getContactTitle.
     */
    public String getPhoneTitle() {
        return context.getString(R.string.contactar);
    }

    public String getRequiredFieldsMessage() {
        return context.getString(R.string.campos_obligatorios);
    }

    public String getSave() {
        return context.getString(R.string.guardar);
    }

    public String getSearchTag() {
        return context.getString(R.string.buscar);
    }

    public String getSettingsTag() {
        return context.getString(R.string.ajustes);
    }

    /**
     * Same ajustes resource as getSettingsTag.
     */
    public String getSettingsText() {
        return context.getString(R.string.ajustes);
    }

    public String getSubtitle() {
        return context.getString(R.string.formulario);
    }

    public String getSuccessMessage() {
        return context.getString(R.string.guardado);
    }

    /**
     * Reads the eliminar resource, exactly like getDeleteTag, so both return the same text.
     */
    public String getTag() {
        return context.getString(R.string.eliminar);
    }

    /**
     * Reads the buscar resource, the same one as getSearchTag.
     */
    public String getTitle() {
        return context.getString(R.string.buscar);
    }

    public String getUpdatingText() {
        return context.getString(R.string.actualizando);
    }

    public String getUserErrorMessage() {
        return context.getString(R.string.usuario_error);
    }
}
