/*
 * Bundles a font request with its context and mode so the font can be fetched away from the
 * calling thread.
 */
package unnamed;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.concurrent.Callable;

/**
 * Defers FontsContractCompat.getFontSync until call(), so it can run on an executor. Its result is returned
 * unchanged.
 */
public final class LoadTask implements Callable {
    public final String name;
    public final Context context;
    public final FontRequest loader;
    public final int mode;

    @Override
    public final Object call() {
        // The nulls, true and -1 are passed to getFontSync as they stand; only context, loader and
        // mode vary per task.
        return FontsContractCompat.getFontSync(this.context, this.loader, null, null, true, -1, this.mode);
    }

    public LoadTask(final String name, final Context context, final FontRequest fileResourceLoader, final int mode) {
        this.name = name;
        this.context = context;
        this.loader = fileResourceLoader;
        this.mode = mode;
    }
}
