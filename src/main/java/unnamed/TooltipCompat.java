package unnamed;

import android.os.Build;
import android.view.View;

public final class TooltipCompat {
    public static void setTooltip(View view, CharSequence charSequence) {
        // Below API 26 the tooltip is emulated by AppCompat's TooltipCompat, whose handler class
        // is private to its package.
        if (Build.VERSION.SDK_INT < 26) {
            androidx.appcompat.widget.TooltipCompat.setTooltipText(view, charSequence);
            return;
        }

        Api26.apply(view, charSequence);
    }

    /**
     * Keeps the setTooltipText call, which exists from API 26, in its own class.
     */
    public static final class Api26 {
        public static void apply(View view, CharSequence charSequence) {
            view.setTooltipText(charSequence);
        }
    }
}
