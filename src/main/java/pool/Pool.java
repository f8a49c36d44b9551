/*
 * Holds one fixed size, set once at construction and public to read.
 */
package pool;

/**
 * A pool of the given size.
 */
public class Pool {
    public final int size;

    public Pool(int size) {
        this.size = size;
    }
}
