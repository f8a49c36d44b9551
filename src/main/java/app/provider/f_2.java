package app.provider;

/**
 * Builds one service from the container.
 */
public interface f_2 {
    Object a(d_2 container);
}
