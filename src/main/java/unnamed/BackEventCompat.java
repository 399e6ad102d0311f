/*
 * Snapshots a platform BackEvent into four immutable fields, read once through BackEventHelper at
 * construction, so later code never touches the platform event.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.window.BackEvent;

public final class BackEventCompat {
    public final float touchX;
    public final float touchY;
    public final float progress;
    public final int swipeEdge;

    @Override
    public final String toString() {
        // Prints all four fields, e.g. BackEventCompat{touchX=1.0, touchY=2.0, progress=0.5,
        // swipeEdge=0}.
        return new StringBuilder("BackEventCompat{touchX=").append(this.touchX).append(", touchY=").append(this.touchY).append(", progress=").append(this.progress).append(", swipeEdge=").append(this.swipeEdge).append('}').toString();
    }

    public BackEventCompat(BackEvent backEvent) {
        // A null event throws here, before any field is read.
        Intrinsics.checkNotNullParameter(backEvent, "backEvent");
        float touchX = BackEventHelper.INSTANCE.getTouchX(backEvent);
        float touchY = BackEventHelper.INSTANCE.getTouchY(backEvent);
        float progress = BackEventHelper.INSTANCE.getProgress(backEvent);
        int swipeEdge = BackEventHelper.INSTANCE.getSwipeEdge(backEvent);
        this.touchX = touchX;
        this.touchY = touchY;
        this.progress = progress;
        this.swipeEdge = swipeEdge;
    }
}
