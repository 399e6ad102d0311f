/*
 * A clickable span that, when tapped, sends an accessibility action through the wrapped node info,
 * passing its own spanId in a Bundle so the receiver can tell which span in the text was clicked.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final int spanId;
    public final AccessibilityNodeInfoCompat provider;
    public final int virtualViewId;

    public AccessibilityClickableSpan(int spanId, AccessibilityNodeInfoCompat provider, int virtualViewId) {
        this.spanId = spanId;
        this.provider = provider;
        this.virtualViewId = virtualViewId;
    }

    @Override
    public final void onClick(View view) {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        // Calls performAction on the unwrapped platform node, passing virtualViewId as the first
        // argument and the span id bundle as the arguments.
        this.provider.unwrap().performAction
(this.virtualViewId, arguments);
    }
}
