/*
 * Creates an asynchronous Handler for the given looper via Handler.createAsync.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class HandlerCompat {
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
