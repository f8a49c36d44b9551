/*
 * Holds one profile's link to a social network: its URL, feed address and network entry, with
 * getters that turn null fields into empty values so toString never meets a null.
 */
package app.model;

import androidx.annotation.NonNull;

public class PerfilRedSocial
{
    public int idPerfil;
    public String url;
    public String rss;
    public RedSocial redSocial;

    public PerfilRedSocial()
    {
    }

    /**
     * The fallback RedSocial is new on each call and is not stored in redSocial.
     */
    public RedSocial getRedSocial(){
        return redSocial == null ? new RedSocial() : redSocial;
    }

    public String getRss(){
        return rss == null ? "" : rss;
    }

    public String getUrl(){
        return url == null ? "" : url;
    }

    @NonNull
    @Override
    public String toString()
    {
        return "ObjPerfilRedSocial{" +
                "iIdPer=" + idPerfil +
                ", sURL='" + getUrl() + '\'' +
                ", sRSS='" + getRss() + '\'' +
                ", oRedSocial=" + getRedSocial().toString() +
                '}';
    }
}
