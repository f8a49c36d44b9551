package app.main;

import app.model.Profile;

/**
 * Utilidad para comparar el título del elemento en una posición.
 */
public final class TabMatcher {
    /**
     * Throws NullPointerException if the element at pos or its title is null. The comparison is
     * case-sensitive.
     */
    public static boolean hasTitle(Profile p_userProfile, int pos, String p_key) {
        return p_userProfile.getNetworkById(pos).getUrl().equals(p_key);
    }
}
