// Stand-in for a remote platform's event transport, which can't be had here: a builds a plain transport
// object that sends nothing.
package com.google.firebase.datatransport;

import app.provider.ComponentContainer;

public class TransportRegistrar {
    public static Object a(ComponentContainer container) {
        // The container is ignored and no transport factory is made, unlike the library's
        // registrar, whose factory builds one from the container's context.
        return new TransportRegistrar();
    }
}
