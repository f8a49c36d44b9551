// Stand-in for a minified library internal that can't be had in this form: the global registry of
// library versions.
package k5;

import java.util.HashSet;
import java.util.Set;

public class c_2 {
    public static volatile c_2 l;
    private final Set<d_2> versions = new HashSet<>();

    public c_2(int id) {
    }

    public synchronized void registerVersion(String name, String version) {
        versions.add(new d_2(name, version));
    }

    public synchronized Set<d_2> getRegisteredVersions() {
        return new HashSet<>(versions);
    }
}
