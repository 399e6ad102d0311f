/*
 * TextInputLayout's delegate fills in the standard node info first. The drop-down helper's
 * onInitializeAccessibilityNodeInfo then runs on the same info, so its changes are applied last
 * and are not overwritten.
 */
package unnamed;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

/** The text field's accessibility delegate; the drop-down helper adds its node info. */
public final class Holder extends TextInputLayout.AccessibilityDelegate {
    public final DropdownMenuEndIconDelegate owner;

    public Holder(DropdownMenuEndIconDelegate owner) {
        super(owner.textInputLayout);
        this.owner = owner;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        this.owner.onInitializeAccessibilityNodeInfo(info);
    }
}
