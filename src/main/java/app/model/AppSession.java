package app.model;

import app.core.AppContext;
import app.data.repository.Formatter;
import app.main.MainActivity;

import java.util.ArrayList;

public class AppSession
{
    public static AppSession instance;
    public UsuarioCliente usuario;
    public UsuarioCliente usuarioSecundario;
    public Formatter configuracion;
    public PerfilRedSocial redSocial;
    public Profile perfil;
    public Order marcoActual;
    public Order decoracion;
    public ArrayList<Order> marcos;
    public AppContext cliente;
    public LogEntry notificacion;
    public MainActivity cuenta;
    public AppPrefs publicacionCuenta;

    public Content contenido;
    public ArrayList<Content> contenidos = new ArrayList<>();
    public ArrayList<Content> contenidosLista;
    public ArrayList<Publicidad> publicidades = new ArrayList<>();

    public int contadorCambios;
    // Content openings, for the interstitial ad
    public int contadorPublicidad;

    public String mensaje, nombreCliente, titulo;
    public boolean sesionActiva, conectado;

    public ArrayList<Profile> perfiles;
    public ArrayList<ProfileNotification> categorias = new ArrayList<>();
    public ProfileNotification categoriaActual;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static  AppSession getInstance(){
        if(instance == null) instance = new AppSession();
        return instance;
    }

    public AppSession(){}

    public ArrayList<Publicidad> getPublicidades() {
        return publicidades == null ? new ArrayList<>() : publicidades;
    }

    public Formatter getConfiguracion()
    {
        return configuracion;
    }
    public MainActivity getCuenta()
    {
        return cuenta;
    }

    /**
     * A fresh Profile is returned when none is set; it is not stored in perfil, and getSection works
     * the same way.
     */
    public Profile getPerfil(){
        return perfil == null ? new Profile() : perfil;
    }

    /**
     * The cart (decoracion) of the chosen profile and client; an empty one is made when there is
     * none, as at the start or after an order was placed.
     */
    public Order getCart(){
        if(decoracion == null) {
            decoracion = new Order();
            decoracion.profileId = getPerfil().id;
            decoracion.order = usuario == null ? 0 : usuario.id;
        }
        return decoracion;
    }

    public Order getSection(){
        return marcoActual == null ? new Order() : marcoActual;
    }

    /**
     * Picks one ad at random; with no ads it returns a new empty Publicidad rather than null.
     */
    public Publicidad getPublicidadAleatoria(){
        Publicidad selected = new Publicidad();
        int size = getPublicidades().size();
        // Math.random() lies in [0,1), so id runs from 0 to size-1; for example, size 3 with 0.7
        // gives 2. With size 0, id is 0 and the bounds check below skips it.
        int id = (int)(Math.random()*((double)size));
        if(id == size) id -= 1;

        if(id >= 0 && id < size) selected = getPublicidades().get(id);

        return selected;
    }

    public String getNombreCliente(){
        return nombreCliente == null ? "" : nombreCliente;
    }
}
