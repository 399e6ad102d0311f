/*
 * Callbacks for one step: it started, was skipped, or completed.
 */
package unnamed;

public interface StepListener {
    void onStart();

    void onSkip();

    void onComplete();
}
