/*
 * Describes one advertisement with its id, owning profile, type, text, image and link; the getters
 * replace null text with an empty string, and toString builds its output from those getters.
 */
package app.model;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class Publicidad
{
    /**
     * The bitmap is loaded on the device (transient: not part of the JSON); toString prints only the ids and text fields.
     */
    public transient Bitmap bitmap;

    public int id;
    public int idPerfil;
    public int tipo;
    public String nombre;
    public String descripcion;
    public String imagen;
    public String link;

    public String getDescripcion(){
        return descripcion == null ? "" : descripcion;
    }

    public String getImagen(){
        return imagen == null ? "" : imagen;
    }

    public String getLink(){
        return link == null ? "" : link;
    }

    public String getNombre(){
        return nombre == null ? "" : nombre;
    }

    /**
     * Uses the getters rather than the fields, so an ad with missing text prints empty quotes
     * instead of null.
     */
    @NonNull
    @Override
    public String toString()
    {
        return "ObjPublicidad{" +
                "iId=" + id +
                ", iIdPer=" + idPerfil +
                ", iTipo=" + tipo +
                ", sNombre='" + getNombre() + '\'' +
                ", sDescripcion='" + getDescripcion() + '\'' +
                ", sImagen='" + getImagen() + '\'' +
                ", sLink='" + getLink() + '\'' +
                '}';
    }
}
