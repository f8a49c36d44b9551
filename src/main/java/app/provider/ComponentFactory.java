/*
 * A single-method factory: create builds one object from what a ComponentContainer offers.
 */
package app.provider;

/**
 * Builds one service from the container.
 */
public interface ComponentFactory {
    Object create(ComponentContainer container);
}
