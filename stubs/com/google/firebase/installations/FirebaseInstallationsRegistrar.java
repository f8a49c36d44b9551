// Stand-in for a remote platform's installations service, which can't be had here: a builds a plain
// installation object, with no network.
package com.google.firebase.installations;

import app.provider.ComponentContainer;

public class FirebaseInstallationsRegistrar {
    public static Object a(ComponentContainer container) {
        // The container is ignored, unlike the library's registrar, which builds its installations
        // service from the container's app.
        return new FirebaseInstallationsRegistrar();
    }
}
