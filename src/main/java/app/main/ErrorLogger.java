package app.main;

import app.model.AppPrefs;

/**
 * Helper para centralizar el registro de excepciones de forma uniforme.
 */
public final class ErrorLogger {
    /**
     * The message is appended to the caller's builder, so repeated calls with one builder add up.
     * A null message is appended as "null".
     */
    public static void logException(Exception exc, StringBuilder request, AppPrefs messenger, String className, String methodName) {
        request.append(exc.getMessage());
        messenger.logTriple(className, request.toString(), methodName);
    }
}
