// Stand-in for a minified library internal that can't be had in this form: publishes the user agent
// made of the given library versions and those of the global registry.
package k5;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class b_2 {
    private final Set<d_2> versions;
    private final c_2 registrar;

    public b_2(Set<d_2> versions, c_2 registrar) {
        this.versions = versions;
        this.registrar = registrar;
    }

    public String getUserAgent() {
        String own = join(versions);
        Set<d_2> global = registrar.getRegisteredVersions();
        return global.isEmpty() ? own : own + " " + join(global);
    }

    private static String join(Set<d_2> set) {
        List<String> entries = new ArrayList<>();
        for (d_2 version : set) {
            entries.add(version.name + "/" + version.version);
        }
        return String.join(" ", entries);
    }
}
