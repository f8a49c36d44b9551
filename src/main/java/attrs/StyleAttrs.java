/*
 * Holds two fixed integer arrays of attribute ids: the short one has two entries and the long one
 * has seven.
 */
package attrs;

public final class StyleAttrs {

  public static final int[] shortAttrIds = {
    0x7f0401c6, 0x7f0402ea
  };
  public static final int[] longAttrIds = {
    0x10100b3, 0x7f0401cf, 0x7f0401d0, 0x7f0401d1,
    0x7f0401fe, 0x7f040207, 0x7f040208
  };
}
