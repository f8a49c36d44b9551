// Stand-in for a remote platform's installations service, which can't be had here: a builds an
// installation with an id made on this device, with no network.
package com.google.firebase.installations;

import java.util.UUID;

import app.provider.d_2;

public class FirebaseInstallationsRegistrar {
    public final String id = UUID.randomUUID().toString();

    public static Object a(d_2 container) {
        return new FirebaseInstallationsRegistrar();
    }
}
