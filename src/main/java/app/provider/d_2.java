package app.provider;

/**
 * The container a component factory builds its service from.
 */
public interface d_2 extends t4.d_2 {
}
