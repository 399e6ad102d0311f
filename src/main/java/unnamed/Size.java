/*
 * Mutable width and height pair; both fields start at zero.
 */
package unnamed;

public final class Size {
    public int width;
    public int height;

    public Size() {
    }
}
