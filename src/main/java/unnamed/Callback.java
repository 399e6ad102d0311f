/*
 * Generic one-method callback interface; the type parameter C is not used by any member.
 */
package unnamed;

public interface Callback<C> {
    void call();
}
