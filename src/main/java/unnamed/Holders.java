/*
 * Namespace class holding Holder, an empty static nested class with no members.
 */
package unnamed;

public final class Holders {
    public static final class Holder {
    }
}
