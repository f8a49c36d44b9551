package app.components;

import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.util.Set;

import k5.b_2;
import k5.c_2;

import app.provider.ComponentContainer;
import app.provider.ComponentFactory;
import app.provider.RestrictedComponentContainer;

/**
 * kind picks what create builds: 0 goes to the transport registrar, 1 to the installations registrar,
 * and every other value to the default branch.
 */
public final class ServiceComponentFactory implements ComponentFactory {
    public final int kind;
    public static final ServiceComponentFactory transportFactory = new ServiceComponentFactory(0);
    public static final ServiceComponentFactory installationsFactory = new ServiceComponentFactory(1);
    public static final ServiceComponentFactory settingsFactory = new ServiceComponentFactory(2);

    public ServiceComponentFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (kind) {
            case 0:
                return TransportRegistrar.a(container);
            case 1:
                return FirebaseInstallationsRegistrar.a(container);
            // Any kind other than 0 or 1 lands here, not only 2.
            default:
                {
                    // The cast assumes the container passed in is a RestrictedComponentContainer. Any other
                    // type throws ClassCastException here.
                    Set set = ((RestrictedComponentContainer) container).setOf(k5.d_2.class);
                    // Instancia única creada de forma perezosa
                    c_2 registrar = c_2.l;
                    if (registrar == null) {
                        synchronized (c_2.class) {
                            // The field is read again under the lock, so two threads that both saw
                            // null still store a single instance in c_2.l.
                            registrar = c_2.l;
                            if (registrar == null) {
                                registrar = new c_2(0);
                                c_2.l = registrar;
                            }
                        }
                    }
                    return new b_2(set, registrar);
                }
        }
    }
}
