package app.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class RespuestaWS
{
    public String mensaje;
    public ArrayList<Content> contenidos;

    public RespuestaWS()
    {
    }

    /**
     * When contenidos is unset, a new empty list is returned on each call and never stored, so
     * items added to it are lost.
     */
    public ArrayList<Content> getContenidos(){
        return contenidos == null ? new ArrayList<>() : contenidos;
    }

    /**
     * Unlike the other getters, a missing message comes back as the literal text "NULL", not "",
     * so a check against "" will not match it.
     */
    public String getMensaje(){
        return mensaje == null ? "NULL" : mensaje;
    }

    @NonNull
    @Override
    public String toString()
    {
        return "ObjRespuestaWS{" +
                "lstUsuarios=" + (new ArrayList()).size() +
                ", lstPerfiles=" + (new ArrayList()).size() +
                ", lstPerfilPublicaciones=" + (new ArrayList()).size() +
                ", lstPerfilRedSociales=" + (new ArrayList()).size() +
                ", lstPerfilConfiguraciones=" + (new ArrayList()).size() +
                ", lstContenidos=" + getContenidos().size() +
                ", lstContenidoDetalles=" + (new ArrayList()).size() +
                ", lstContenidoRecurrentes=" + (new ArrayList()).size() +
                ", lstRedSociales=" + (new ArrayList()).size() +
                ", lstPublicidades=" + (new ArrayList()).size() +
                ", lstPerfilNotificaciones=" + (new ArrayList()).size() +
                ", lstMarcos=" + (new ArrayList()).size() +
                ", lstDecoraciones=" + (new ArrayList()).size() +
                ", lstPerfilPedidos=" + (new ArrayList()).size() +
                ", lstPerfilPedidoDetalles=" + (new ArrayList()).size() +
                ", sMensaje='" + getMensaje() + '\'' +
                '}';
    }
}
