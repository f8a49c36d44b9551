package app.model;

import androidx.annotation.NonNull;

/**
 * Plain holder for one profile publication; fields are public and set directly.
 */
public class PerfilPublicacion
{
    public int id;
    public int idPerfil;
    public int apartado;
    public String nombre;
    public String imagen;

    public PerfilPublicacion()
    {
    }

    @NonNull
    @Override
    public String toString()
    {
        // Null text fields print as empty strings, so nombre and imagen never show as null.
        return "ObjPerfilPublicacion{" +
                "iId=" + id +
                ", iIdPer=" + idPerfil +
                ", iApartado=" + apartado +
                ", sNombre='" + getNombre() + '\'' +
                ", sImagen='" + (imagen == null ? "" : imagen) + '\'' +
                '}';
    }

    /**
     * Never returns null.
     */
    public String getNombre(){
        return nombre == null ? "" : nombre;
    }
}
