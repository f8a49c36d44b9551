// Stand-in for a minified library internal that can't be had in this form: a provider of a value,
// the same contract as the project's app.component.Provider.
package c5;

public interface a_2<T> extends app.component.Provider<T> {
}
