package app.provider;

/**
 * The container a component factory builds its service from.
 */
public interface ComponentContainer extends t4.d_2 {
}
