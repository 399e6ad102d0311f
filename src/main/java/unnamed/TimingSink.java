package unnamed;

/** A node where PathAnalyzer's walks stop. */
public abstract class TimingSink extends TimingNode {
}
