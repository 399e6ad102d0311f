/*
 * Declares four methods to begin, end, query and reset an animation.
 */
package unnamed;

public interface AnimationHandle {
    void begin();

    void end();

    boolean isRunning();

    void reset();
}
