package unnamed;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

import codes.CanCodes;

/**
 * Checks the platform debugger API, then scans two text files for markers stored only as length
 * and hash values.
 */
public final class DebuggerDetector {
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
  public static Runnable pendingCheck;

  /** Returns true when a debugger is attached or one of the checked markers is found. */
  public static boolean isUnsafeEnvironment() {
    if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) return true;
    boolean hit = false;
    // Read errors, a missing file or a value that is not a number are swallowed and count as no
    // hit.
    try (BufferedReader br = new BufferedReader(new FileReader(FormatUtil.stringAt(3)))) {
      String line;
      while ((line = br.readLine()) != null) {
        // Lines are lower-cased before hashing, so the stored hashes must be of lower-case text.
        if (startsWithHash(line.toLowerCase(Locale.US), CanCodes.packedHash(3))) {
          // Only the first matching line is evaluated.
          int value = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim());
          hit = value != 0;
          break;
        }
      }
    } catch (Exception ignored) {
    }
    // The second file is read only when the first gave no hit.
    if (!hit) {
      try (BufferedReader br = new BufferedReader(new FileReader(FormatUtil.stringAt(4)))) {
        String line;
        while ((line = br.readLine()) != null) {
          // Markers 0 to 2 are searched anywhere in each line. The first match ends the scan.
          for (int i = 0; i < 3; i++) {
            if (containsHash(line.toLowerCase(Locale.US), CanCodes.packedHash(i))) {
              hit = true;
              break;
            }
          }
          if (hit) break;
        }
      } catch (Exception ignored) {
      }
    }
    return hit;
  }

  // The packed value holds the text length in the high 32 bits and its hash in the low 32 bits.
  private static boolean startsWithHash(String s, long packed) {
    int length = (int) (packed >>> 32);
    return s.length() >= length && fnv1a(s, 0, length) == (int) packed;
  }

  private static boolean containsHash(String s, long packed) {
    int length = (int) (packed >>> 32);
    // When the line is shorter than the marker, the loop does not run and the result is false.
    for (int start = 0; start <= s.length() - length; start++) {
      if (fnv1a(s, start, start + length) == (int) packed) {
        return true;
      }
    }
    return false;
  }

  // 32-bit FNV-1a hash over s[start, end).
  private static int fnv1a(String s, int start, int end) {
    int hash = -2128831035;
    for (int i = start; i < end; i++) {
      // The int multiply wraps on overflow, which gives the 32-bit result.
      hash = (hash ^ s.charAt(i)) * 16777619;
    }
    return hash;
  }
}
