/*
 * Plain data holder for a social network's type, name and description.
 */
package app.model;

public class RedSocial
{
    public int tipo;
    public String nombre;
    public String descripcion;

    public RedSocial()
    {
    }
}
