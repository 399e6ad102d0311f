package unnamed;

/** Starts the StringBuilders that messages are built in. */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
