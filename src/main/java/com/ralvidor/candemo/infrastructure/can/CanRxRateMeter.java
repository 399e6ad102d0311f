/*
 * Counts received CAN frames over the last second. record appends a timestamp and getHz returns
 * how many fall inside a one-second sliding window; both prune old entries while holding the
 * object lock.
 */
package com.ralvidor.candemo.infrastructure.can;

import java.util.ArrayDeque;

public final class CanRxRateMeter {
    private static final long WINDOW_MS = 1000L;

    private final ArrayDeque<Long> receiveTimesMs = new ArrayDeque<>();

    public synchronized void record(long timestampMs) {
        receiveTimesMs.addLast(timestampMs);
        prune(timestampMs);
    }

    public synchronized int getHz(long nowMs) {
        prune(nowMs);
        return receiveTimesMs.size();
    }

    /**
     * Only the head is checked, so timestamps must arrive in nondecreasing order. An entry exactly
     * WINDOW_MS old is dropped: with now at 5000, 4000 goes and 4001 stays.
     */
    private void prune(long nowMs) {
        long minTsMs = nowMs - CanRxRateMeter.WINDOW_MS;
        while (!receiveTimesMs.isEmpty()) {
            long firstTsMs = receiveTimesMs.peekFirst().longValue();
            if (firstTsMs > minTsMs) {
                break;
            }
            receiveTimesMs.removeFirst();
        }
    }
}
