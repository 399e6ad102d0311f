package unnamed;

import android.view.View;

public final class NodeInfoDelegateImpl extends NodeInfoDelegate {
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoHolder holder) {
        this.delegate.onInitializeAccessibilityNodeInfo(view, holder.info);
        // Clears the collection info set by the default delegate.
        holder.info.setCollectionInfo(null);
    }
}
