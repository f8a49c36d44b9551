/*
 * Keeps one process-wide ContextProvider, built from the first context passed to of.
 */
package app.wrapper;

import android.content.Context;

/**
 * Holds the application context (or the given one, when it has none), whose package manager answers
 * for this app.
 */
public class ContextProvider {
    public static ContextProvider instance;
    public final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    public static synchronized ContextProvider of(Context context) {
        // Later calls ignore their argument. The application context is preferred so the static
        // field holds no activity; the given context is used only when getApplicationContext
        // returns null.
        if (instance == null) {
            Context application = context.getApplicationContext();
            instance = new ContextProvider(application != null ? application : context);
        }
        return instance;
    }
}
