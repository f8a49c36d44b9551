/*
 * Checks the two simple providers. DelegateProvider reads its delegate field on every get, so
 * swapping the delegate changes the next result, and NullProvider gives null.
 */
package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import app.key.Key;

public class ProviderTest {

    @Test
    public void delegateProviderHandsOnToItsCurrentDelegate() {
        DelegateProvider<String> provider = new DelegateProvider<>(Key.EMPTY, () -> "first");
        assertEquals("first", provider.get());
        provider.delegate = () -> "second";
        assertEquals("second", provider.get());
    }

    @Test
    public void nullProviderGivesNull() {
        assertNull(NullProvider.INSTANCE.get());
    }
}
