package app.provider;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A container that hands a factory only the components it declared: a(type) gives the one
 * instance of a type, c(type) the set registered for it.
 */
public class u_2 implements d_2 {
    public final Map<Class<?>, Object> components;
    public final Map<Class<?>, Set<?>> sets;

    public u_2(Map<Class<?>, Object> components, Map<Class<?>, Set<?>> sets) {
        this.components = components;
        this.sets = sets;
    }

    public <T> T a(Class<T> type) {
        if (!components.containsKey(type)) {
            throw new IllegalArgumentException(type + " is not declared in this container");
        }
        return type.cast(components.get(type));
    }

    @SuppressWarnings("unchecked")
    public <T> Set<T> c(Class<T> type) {
        Set<T> set = (Set<T>) sets.get(type);
        return set == null ? Collections.emptySet() : set;
    }
}
