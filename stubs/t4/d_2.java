// Stand-in for a minified library internal that can't be had in this form: a component container.
package t4;

public interface d_2 {
}
