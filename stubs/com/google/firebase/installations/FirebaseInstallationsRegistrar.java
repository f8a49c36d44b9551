// Stand-in for a remote platform's installations service, which can't be had here: a builds a plain
// installation object, with no network.
package com.google.firebase.installations;

import app.provider.d_2;

public class FirebaseInstallationsRegistrar {
    public static Object a(d_2 container) {
        return new FirebaseInstallationsRegistrar();
    }
}
