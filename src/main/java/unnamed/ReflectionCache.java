/*
 * Holds a static lock object, a flag recording whether a lookup was attempted, and a cached
 * Method, all shared process-wide.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ReflectionCache {
    public static final Object lock = new Object();
    public static boolean lookupAttempted;
    public static Method cachedMethod;
}
