package app.model;

import androidx.annotation.NonNull;

/**
 * Plain holder for one profile publication; fields are public and set directly.
 */
public class PerfilPublicacion
{
    public int iId;
    public int iIdPer;
    public int iApartado;
    public String sNombre;
    public String sImagen;

    public PerfilPublicacion()
    {
    }

    @NonNull
    @Override
    public String toString()
    {
        // Null text fields print as empty strings, so sNombre and sImagen never show as null.
        return "ObjPerfilPublicacion{" +
                "iId=" + iId +
                ", iIdPer=" + iIdPer +
                ", iApartado=" + iApartado +
                ", sNombre='" + getNombre() + '\'' +
                ", sImagen='" + (sImagen == null ? "" : sImagen) + '\'' +
                '}';
    }

    /**
     * Never returns null.
     */
    public String getNombre(){
        return sNombre == null ? "" : sNombre;
    }
}
