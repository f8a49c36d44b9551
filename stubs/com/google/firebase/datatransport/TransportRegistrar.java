// Stand-in for a remote platform's event transport, which can't be had here: a builds a transport that
// keeps the events it is given and sends nothing.
package com.google.firebase.datatransport;

import java.util.ArrayList;
import java.util.List;

import app.provider.d_2;

public class TransportRegistrar {
    public final List<Object> events = new ArrayList<>();

    public static Object a(d_2 container) {
        return new TransportRegistrar();
    }
}
