package unnamed;

/**
 * Has one abstract method, so a lambda can implement it.
 */
public interface Linkable {

    /**
     * 链接到另一个实例
     * @param other 另一个 Linkable 实例
     */
    void link(Linkable other);
}
