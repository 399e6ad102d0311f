package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Defers ResourceLoadTask.load until call(), so it can run on an executor. Its result is returned
 * unchanged.
 */
public final class LoadTask implements Callable {
    public final String name;
    public final Context context;
    public final ResourceLoader loader;
    public final int mode;

    @Override
    public final Object call() {
        return ResourceLoadTask.load(this.name, this.context, this.loader, this.mode);
    }

    public LoadTask(final String name, final Context context, final ResourceLoader fileResourceLoader, final int mode) {
        this.name = name;
        this.context = context;
        this.loader = fileResourceLoader;
        this.mode = mode;
    }
}
