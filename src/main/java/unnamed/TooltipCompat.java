package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public final class TooltipCompat {
    public static void setTooltip(View view, CharSequence charSequence) {
        // Below API 26 the tooltip is emulated. Any tooltip showing for this view is dismissed
        // first, and empty or null text also removes the long-press and hover hooks.
        if (Build.VERSION.SDK_INT < 26) {
            TooltipHandler tooltipHandler = TooltipHandler.sCurrentTooltip;
            if (tooltipHandler != null && tooltipHandler.anchor == view) {
                TooltipHandler.setCurrent(null);
            }
            if (TextUtils.isEmpty(charSequence)) {
                TooltipHandler pendingHandler = TooltipHandler.sPendingTooltip;
                if (pendingHandler != null && pendingHandler.anchor == view) {
                    pendingHandler.hide();
                }
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnHoverListener(null);
                return;
            }
            new TooltipHandler(view, charSequence);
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
