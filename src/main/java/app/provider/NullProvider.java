package app.provider;

import app.component.Provider;
import app.key.Key;

/**
 * Stateless provider whose get always returns null; share the single INSTANCE.
 */
public final class NullProvider implements Provider {
    public static final NullProvider INSTANCE;

    static {
        INSTANCE = new NullProvider();
    }

    @Override  // Provider
    public final Object get() {
        // Reads DelegateProvider's static state; the value itself is not used.
        Key<Object> emptyKey = DelegateProvider.emptyKey;
        return null;
    }
}
