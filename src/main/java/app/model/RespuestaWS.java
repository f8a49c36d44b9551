/*
 * Models one reply from the web service: a message plus lists of each record kind it can carry,
 * from users and profiles to orders and payment methods. Each getter hands back the stored list,
 * or a new empty list when that list is null, so callers can iterate or take size() without null
 * checks. That fallback list is not stored, so items added to it are lost. toString reports only
 * list sizes and the message, which keeps log lines short.
 */
package app.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class RespuestaWS
{
    /**
     * Free-text message from the service; read it through getMensaje, which gives a visible marker
     * when it is absent.
     */
    public String mensaje;
    /**
     * May be null; read it through getContenidos.
     */
    public ArrayList<Content> contenidos;
    // The other lists the service sends, under the same JSON names
    public ArrayList<UsuarioCliente> usuarios;
    public ArrayList<Profile> perfiles;
    public ArrayList<PerfilPublicacion> perfilPublicaciones;
    public ArrayList<PerfilRedSocial> perfilRedSociales;
    public ArrayList<ProfileSettings> perfilConfiguraciones;
    public ArrayList<ContentDetail> contenidoDetalles;
    public ArrayList<RecurringContent> contenidoRecurrentes;
    public ArrayList<RedSocial> redSociales;
    public ArrayList<Publicidad> publicidades;
    public ArrayList<ProfileNotification> perfilNotificaciones;
    public ArrayList<Frame> marcos;
    public ArrayList<Decoration> decoraciones;
    public ArrayList<Order> perfilPedidos;
    public ArrayList<OrderLine> perfilPedidoDetalles;
    public ArrayList<ProfilePaymentMethod> perfilFormaPagos;

    /**
     * The no-argument constructor leaves every list and the message null; the getters cover that
     * case.
     */
    public RespuestaWS()
    {
    }

    /**
     * Example: a reply with no contenidos gives size() 0 here, while the field itself stays null.
     */
    public ArrayList<Content> getContenidos(){
        return contenidos == null ? new ArrayList<>() : contenidos;
    }

    public ArrayList<UsuarioCliente> getUsuarios() {
        return usuarios == null ? new ArrayList<>() : usuarios;
    }

    public ArrayList<Profile> getPerfiles() {
        return perfiles == null ? new ArrayList<>() : perfiles;
    }

    public ArrayList<PerfilPublicacion> getPerfilPublicaciones() {
        return perfilPublicaciones == null ? new ArrayList<>() : perfilPublicaciones;
    }

    public ArrayList<PerfilRedSocial> getPerfilRedSociales() {
        return perfilRedSociales == null ? new ArrayList<>() : perfilRedSociales;
    }

    public ArrayList<ProfileSettings> getPerfilConfiguraciones() {
        return perfilConfiguraciones == null ? new ArrayList<>() : perfilConfiguraciones;
    }

    public ArrayList<ContentDetail> getContenidoDetalles() {
        return contenidoDetalles == null ? new ArrayList<>() : contenidoDetalles;
    }

    public ArrayList<RecurringContent> getContenidoRecurrentes() {
        return contenidoRecurrentes == null ? new ArrayList<>() : contenidoRecurrentes;
    }

    public ArrayList<RedSocial> getRedSociales() {
        return redSociales == null ? new ArrayList<>() : redSociales;
    }

    public ArrayList<Publicidad> getPublicidades() {
        return publicidades == null ? new ArrayList<>() : publicidades;
    }

    public ArrayList<ProfileNotification> getPerfilNotificaciones() {
        return perfilNotificaciones == null ? new ArrayList<>() : perfilNotificaciones;
    }

    public ArrayList<Frame> getMarcos() {
        return marcos == null ? new ArrayList<>() : marcos;
    }

    public ArrayList<Decoration> getDecoraciones() {
        return decoraciones == null ? new ArrayList<>() : decoraciones;
    }

    public ArrayList<Order> getPerfilPedidos() {
        return perfilPedidos == null ? new ArrayList<>() : perfilPedidos;
    }

    public ArrayList<OrderLine> getPerfilPedidoDetalles() {
        return perfilPedidoDetalles == null ? new ArrayList<>() : perfilPedidoDetalles;
    }

    public ArrayList<ProfilePaymentMethod> getPerfilFormaPagos() {
        return perfilFormaPagos == null ? new ArrayList<>() : perfilFormaPagos;
    }

    /**
     * Returns the literal text NULL, not an empty string, when no message was set, so a missing
     * message stays visible in logs and in toString.
     */
    public String getMensaje(){
        return mensaje == null ? "NULL" : mensaje;
    }

    @NonNull
    @Override
    public String toString()
    {
        // Each count comes from a getter, so an absent list prints 0; a reply holding two users
        // and nothing else prints lstUsuarios=2 and 0 for the other printed lists, with
        // sMensaje='NULL' if no message came.
        return "ObjRespuestaWS{" +
                "lstUsuarios=" + getUsuarios().size() +
                ", lstPerfiles=" + getPerfiles().size() +
                ", lstPerfilPublicaciones=" + getPerfilPublicaciones().size() +
                ", lstPerfilRedSociales=" + getPerfilRedSociales().size() +
                ", lstPerfilConfiguraciones=" + getPerfilConfiguraciones().size() +
                ", lstContenidos=" + getContenidos().size() +
                ", lstContenidoDetalles=" + getContenidoDetalles().size() +
                ", lstContenidoRecurrentes=" + getContenidoRecurrentes().size() +
                ", lstRedSociales=" + getRedSociales().size() +
                ", lstPublicidades=" + getPublicidades().size() +
                ", lstPerfilNotificaciones=" + getPerfilNotificaciones().size() +
                ", lstMarcos=" + getMarcos().size() +
                ", lstDecoraciones=" + getDecoraciones().size() +
                ", lstPerfilPedidos=" + getPerfilPedidos().size() +
                ", lstPerfilPedidoDetalles=" + getPerfilPedidoDetalles().size() +
                ", sMensaje='" + getMensaje() + '\'' +
                '}';
    }
}
