/*
 * Forwards each get() to a delegate Provider held beside a key; the field is volatile, so a
 * delegate swapped by another thread is seen by later calls.
 */
package app.provider;

import app.component.Provider;
import app.key.Key;

public class DelegateProvider<T> implements Provider<T> {
    public static final Key<Object> emptyKey;
    public Key key;
    public volatile Provider<T> delegate;

    static {
        emptyKey = Key.EMPTY;
    }

    public DelegateProvider(Key key, Provider<T> delegate) {
        this.key = key;
        this.delegate = delegate;
    }

    @Override  // Provider
    public T get() {
        return this.delegate.get();
    }
}
