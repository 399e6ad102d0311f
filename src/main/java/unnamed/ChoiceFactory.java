package unnamed;

/** Makes the shared Choice: it picks from RandomSource's per-thread generator. */
public final class ChoiceFactory {
    public static final ChoiceFactory INSTANCE = new ChoiceFactory();

    public Choice create() {
        return new Choice() {
            @Override
            public int pick() {
                return new RandomSource().getImpl().nextInt();
            }
        };
    }
}
