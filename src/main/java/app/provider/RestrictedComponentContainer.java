/*
 * Answers lookups from two maps kept as given, so later changes to those maps show through.
 */
package app.provider;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A container that hands a factory only the components it declared: get(type) gives the one
 * instance of a type, setOf(type) the set registered for it.
 */
public class RestrictedComponentContainer implements ComponentContainer {
    public final Map<Class<?>, Object> components;
    public final Map<Class<?>, Set<?>> sets;

    public RestrictedComponentContainer(Map<Class<?>, Object> components, Map<Class<?>, Set<?>> sets) {
        this.components = components;
        this.sets = sets;
    }

    public <T> T get(Class<T> type) {
        // Checks the key rather than the value: a type declared with a null instance returns null,
        // while an undeclared type throws.
        if (!components.containsKey(type)) {
            throw new IllegalArgumentException(type + " is not declared in this container");
        }
        return type.cast(components.get(type));
    }

    @SuppressWarnings("unchecked")
    public <T> Set<T> setOf(Class<T> type) {
        Set<T> set = (Set<T>) sets.get(type);
        // An undeclared type gives an empty set instead of an exception.
        return set == null ? Collections.emptySet() : set;
    }
}
