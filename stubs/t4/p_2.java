// Stand-in for a minified library internal that can't be had in this form: a provider that asks the
// wrapped provider once, on first use, and keeps its value.
package t4;

import c5.a_2;

public class p_2<T> implements a_2<T> {
    private volatile a_2<T> provider;
    private volatile T value;

    public p_2(a_2<T> provider) {
        this.provider = provider;
    }

    @Override
    public T get() {
        if (provider != null) {
            synchronized (this) {
                if (provider != null) {
                    value = provider.get();
                    provider = null;
                }
            }
        }
        return value;
    }
}
