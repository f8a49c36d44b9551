// Stand-in for a remote platform's event transport, which can't be had here: a builds a plain transport
// object that sends nothing.
package com.google.firebase.datatransport;

import app.provider.d_2;

public class TransportRegistrar {
    public static Object a(d_2 container) {
        return new TransportRegistrar();
    }
}
