/*
 * Walks a graph of timing paths to find the furthest positions reachable from a starting path.
 * maxPosition moves forward through targets owned by other nodes, adding each target's offset. On
 * a node's start path it also jumps to the node's end by adding the node length. minPosition
 * mirrors this backwards from a node's end to its start. A TimingSink owner stops the walk and
 * returns the position unchanged.
 */
package unnamed;

import java.util.ArrayList;

public final class PathAnalyzer {
    public TimingNode root = null;
    public ArrayList<TimingNode> children;

    /**
     * Stores the given node as root and starts with an empty children list; both fields are public
     * and can be replaced.
     */
    public PathAnalyzer(TimingNode timingNode) {
        this.children = new ArrayList<>();
        this.root = timingNode;
    }

    // Largest position reached by walking forward from the given path.
    public static long maxPosition(TimingPath timingPath, long position) {
        TimingNode timingNode = timingPath.owner;
        if (timingNode instanceof TimingSink) {
            return position;
        }
        int size = timingPath.targets.size();
        long result = position;
        for (int i = 0; i < size; i++) {
            Linkable target = (Linkable) timingPath.targets.get(i);
            // Targets owned by the same node are skipped here; that node's start-to-end link is
            // handled only by the length step below.
            if ((target instanceof TimingPath) && ((TimingPath) target).owner != timingNode) {
                TimingPath next = (TimingPath) target;
                result = Math.max(result, maxPosition(next, position + next.offset));
            }
        }
        if (timingPath == timingNode.start) {
            long endPosition = timingNode.length() + position;
            // Example: at position 0 on a start path whose node has length 100 and whose end
            // offset is 10, endPosition is 100. Both the recursive result from the end path and
            // 100 − 10 = 90 are candidates against result.
            result = Math.max(Math.max(result, maxPosition(timingNode.end, endPosition)), endPosition - timingNode.end.offset);
        }
        return result;
    }

    // Smallest position reached by walking backward from the given path.
    public static long minPosition(TimingPath timingPath, long position) {
        TimingNode timingNode = timingPath.owner;
        if (timingNode instanceof TimingSink) {
            return position;
        }
        int size = timingPath.targets.size();
        long result = position;
        for (int i = 0; i < size; i++) {
            Linkable target = (Linkable) timingPath.targets.get(i);
            if ((target instanceof TimingPath) && ((TimingPath) target).owner != timingNode) {
                TimingPath next = (TimingPath) target;
                result = Math.min(result, minPosition(next, position + next.offset));
            }
        }
        if (timingPath == timingNode.end) {
            long startPosition = position - timingNode.length();
            // Mirror of the forward case: at position 100 on an end path with node length 100,
            // startPosition is 0, and 0 minus the start offset is also a candidate minimum.
            result = Math.min(Math.min(result, minPosition(timingNode.start, startPosition)), startPosition - timingNode.start.offset);
        }
        return result;
    }

}
