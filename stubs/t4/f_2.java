// Stand-in for a minified library internal that can't be had in this form: a component factory.
package t4;

public interface f_2 {
    Object a(d_2 container);
}
