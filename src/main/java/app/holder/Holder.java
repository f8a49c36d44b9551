/*
 * Keeps one process-wide pool.Pool, built with 4, in a volatile static field.
 */
package app.holder;

public class Holder {
    public static volatile pool.Pool instance = new pool.Pool(4);
}
