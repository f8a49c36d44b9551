/*
 * A generic source that returns a value of type T on demand.
 */
package app.component;

/**
 * Hands out a value on demand.
 */
public interface Provider<T> {
    T get();
}
