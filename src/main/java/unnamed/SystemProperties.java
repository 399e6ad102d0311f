package unnamed;

/** The attributes ForegroundFrameLayout reads, in attribute id order. */
public final class SystemProperties {
    private SystemProperties() {
    }

    /** android:foreground, android:foregroundGravity and foregroundInsidePadding. */
    public static final int[] FOREGROUND_ATTRS = {
            android.R.attr.foreground, android.R.attr.foregroundGravity,
            com.ralvidor.cpbase.R.attr.foregroundInsidePadding};
}
