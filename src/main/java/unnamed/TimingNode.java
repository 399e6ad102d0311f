package unnamed;

/** A span with a start and an end path; PathAnalyzer walks across it by its length. */
public abstract class TimingNode {
    public TimingPath start;
    public TimingPath end;

    public abstract long length();
}
