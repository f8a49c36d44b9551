/*
 * A stateless typed marker; keys compare by identity, because equals is inherited.
 */
package app.key;

/**
 * Marks what a provider stands for; EMPTY is the shared key of providers that stand for nothing yet.
 */
public class Key<T> {
    public static final Key<Object> EMPTY = new Key<>();
}
