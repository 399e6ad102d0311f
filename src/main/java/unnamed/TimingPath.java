package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One end of a TimingNode, linked to the paths that follow it at an offset. */
public class TimingPath {
    public TimingNode owner;
    public int offset;
    public final List<Linkable> targets = new ArrayList<>();
}
