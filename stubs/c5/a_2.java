// Stand-in for a minified library internal that can't be had in this form: a provider of a value.
package c5;

public interface a_2<T> {
    T get();
}
