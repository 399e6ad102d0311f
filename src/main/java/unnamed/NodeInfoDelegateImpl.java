/*
 * Presents the view to accessibility services as a plain node: after the default node info is
 * filled in, its collection info is cleared.
 */
package unnamed;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class NodeInfoDelegateImpl extends AccessibilityDelegateCompat {
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat holder) {
        super.onInitializeAccessibilityNodeInfo(view, holder);
        holder.setCollectionInfo(null);

    }
}
