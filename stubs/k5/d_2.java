// Stand-in for a minified library internal that can't be had in this form: a library's name and version.
package k5;

import java.util.Objects;

public final class d_2 {
    public final String name;
    public final String version;

    public d_2(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof d_2 && name.equals(((d_2) other).name) && version.equals(((d_2) other).version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version);
    }
}
