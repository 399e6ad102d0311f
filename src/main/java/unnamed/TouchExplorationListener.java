/*
 * Listens for changes to accessibility touch exploration and hides a dropdown field's end icon
 * from accessibility while exploration is on, but only when the field is not editable. Equality
 * and hash code come from the owning delegate, so two listeners for the same delegate compare
 * equal.
 */
package unnamed;

import android.text.InputType;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {

    public final DropdownMenuEndIconDelegate owner;

    public TouchExplorationListener(DropdownMenuEndIconDelegate owner) {
        this.owner = owner;
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        // Nothing to adjust before the delegate has its text view.
        if (owner.autoCompleteTextView == null) return;
        boolean editable = owner.autoCompleteTextView.getInputType() != InputType.TYPE_NULL;
        // TYPE_NULL marks a non-editable field; editable fields keep the icon's current
        // importance.
        if (editable) return;
        // Exploration on gives NO and off gives YES.
        owner.endIconView.setImportantForAccessibility(enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TouchExplorationListener)) return false;
        TouchExplorationListener other = (TouchExplorationListener) obj;
        return this.owner.equals(other.owner);
    }

    @Override
    public int hashCode() {
        return this.owner.hashCode();
    }
}
