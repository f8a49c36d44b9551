/*
 * Checks the objects that ServiceComponentFactory's factories build from a
 * RestrictedComponentContainer. The settings factory must give a b_2 whose user agent joins
 * name/version pairs, and the transport and installations factories must hand back their
 * registrars.
 */
package app.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import app.provider.RestrictedComponentContainer;
import k5.b_2;
import k5.c_2;
import k5.d_2;

public class ServiceComponentFactoryTest {

    @Test
    public void userAgentJoinsTheContainersVersionsAndTheGlobalOnes() {
        // The container offers one d_2 in its set map, and its name and version are expected to
        // come out as "app/1.0".
        Map<Class<?>, Set<?>> sets = Map.of(d_2.class, Set.of(new d_2("app", "1.0")));
        RestrictedComponentContainer container = new RestrictedComponentContainer(Collections.emptyMap(), sets);
        // Cleared so the create below starts with no value left by another test; the
        // registerVersion call further down relies on create leaving it set.
        c_2.l = null;

        b_2 publisher = (b_2) ServiceComponentFactory.settingsFactory.create(container);
        assertEquals("app/1.0", publisher.getUserAgent());

        // Registered only after the publisher was made, yet it is expected in the user agent,
        // joined by a space, so the agent must be built on each call rather than fixed at
        // creation.
        c_2.l.registerVersion("kotlin", "1.9");
        assertEquals("app/1.0 kotlin/1.9", publisher.getUserAgent());
        assertTrue(ServiceComponentFactory.settingsFactory.create(container) instanceof b_2);
    }

    @Test
    public void kindsZeroAndOneHandOnToTheirRegistrars() {
        RestrictedComponentContainer container = new RestrictedComponentContainer(Collections.emptyMap(), Collections.emptyMap());
        assertTrue(ServiceComponentFactory.transportFactory.create(container) instanceof TransportRegistrar);
        assertTrue(ServiceComponentFactory.installationsFactory.create(container) instanceof FirebaseInstallationsRegistrar);
    }
}
