/*
 * Checks one network URL of a profile by chaining Profile's lookup by type into an exact string
 * comparison.
 */
package app.main;

import app.model.Profile;

/**
 * Utilidad para comparar la URL de la red social de un tipo en un perfil.
 */
public final class NetworkMatcher {
    /**
     * Throws NullPointerException if the profile or the URL of its network of that type is null.
     * The comparison is case-sensitive.
     */
    public static boolean hasNetworkUrl(Profile profile, int networkType, String url) {
        // A null url argument returns false, since String.equals accepts null.
        return profile.getNetworkById(networkType).getUrl().equals(url);
    }
}
