/*
 * Lists the weekdays as constants and turns one into a display name.
 */
package util;

/**
 * Días de la semana en el orden de Calendar.DAY_OF_WEEK (domingo primero).
 */
public enum WeekDays {
    DOMINGO, LUNES, MARTES, MIERCOLES, JUEVES, VIERNES, SABADO;

    public static String getName(WeekDays day) {
        String name = day.name();
        // Keeps the first letter and lowercases the rest, so MIERCOLES gives "Miercoles"; a null
        // day throws.
        return name.charAt(0) + name.substring(1).toLowerCase();
    }
}
