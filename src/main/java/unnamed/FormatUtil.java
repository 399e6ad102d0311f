package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Shared static helpers: Android property reads and the app's hidden values.
 */
public class FormatUtil {
    /**
     * Reads an Android system property through getprop; an empty answer or any failure gives def.
     */
    public static String getProperty(String key, String def) {
        try {
            Process process = new ProcessBuilder("getprop", key).redirectErrorStream(true).start();
            String value;
            try (BufferedReader reader =
                    new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                value = reader.readLine();
            }
            process.waitFor();
            return value == null || value.trim().isEmpty() ? def : value.trim();
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * The hidden texts are not part of this source. Those that are URLs (1: the version JSON, 2:
     * the base that apkUrl is appended to) come from the setting persist.candemo.update_url.N.
     */
    public static String getString(int index) {
        return getProperty("persist.candemo.update_url." + index, "");
    }

    /**
     * The hidden file paths are not part of this source: none is held.
     */
    public static String stringAt(int index) {
        return null;
    }

    // ---- The text attributes LineHeightTextView reads. ----

    /** android:textAppearance, android:lineHeight and lineHeight, in attribute id order. */
    public static final int[] TEXT_VIEW_ATTRS = {
            android.R.attr.textAppearance, android.R.attr.lineHeight, com.ralvidor.cpbase.R.attr.lineHeight};

    /** android:letterSpacing, android:lineHeight and lineHeight, in attribute id order. */
    public static final int[] TEXT_APPEARANCE_ATTRS = {
            android.R.attr.letterSpacing, android.R.attr.lineHeight, com.ralvidor.cpbase.R.attr.lineHeight};
}

