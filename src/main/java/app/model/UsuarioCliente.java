/*
 * Holds one client user's account and contact data; each text getter maps a null field to an empty
 * string, and toString builds its output from those getters.
 */
package app.model;

import androidx.annotation.NonNull;

public class UsuarioCliente
{
    /**
     * AppSession copies this id into the order field of a newly made cart.
     */
    public int id;
    public int idTipoUsuario;
    public String usuario;
    public String nombre;
    public String apellido;
    public String clave;
    public String telefono;
    public String correo;
    public String direccion;
    public  String imagen;
    /**
     * Kept as an int rather than a boolean; toString prints its raw number.
     */
    public int recordar;

    public UsuarioCliente()
    {
    }

    public String getApellido(){
        return apellido == null ? "" : apellido;
    }

    public String getClave(){
        return clave == null ? "" : clave;
    }

    public String getCorreo(){
        return correo == null ? "" : correo;
    }

    public String getDireccion(){
        return direccion == null ? "" : direccion;
    }

    public String getImagen(){
        return imagen == null ? "" : imagen;
    }

    public String getNombre(){
        return nombre == null ? "" : nombre;
    }

    public String getTelefono(){
        return telefono == null ? "" : telefono;
    }

    public String getUsuario(){
        return usuario == null ? "" : usuario;
    }

    @NonNull
    @Override
    public String toString()
    {
        // Because the getters stand in for the fields, a user with only an id of 5 prints iId=5
        // and empty quotes for every text field.
        return "ObjUsuarioCliente{" +
                "iId=" + id +
                ", iIdTiU=" + 0 +
                ", sUsuario='" + getUsuario() + '\'' +
                ", sNombre='" + getNombre() + '\'' +
                ", sApellido='" + getApellido() + '\'' +
                ", sClave='" + getClave() + '\'' +
                ", sTelefono='" + getTelefono() + '\'' +
                ", sCorreo='" + getCorreo() + '\'' +
                ", sDireccion='" + getDireccion() + '\'' +
                ", sImagen='" + getImagen() + '\'' +
                ", iRecordar=" + recordar +
                '}';
    }
}
