package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class RandomSource extends RandomSourceBase {
    @Override
    public final Random getRandom() {
        // Uses a per-thread generator so concurrent callers never share one Random.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Preconditions.checkNotNullExpressionValue(current, "current()");
        return current;
    }
}
