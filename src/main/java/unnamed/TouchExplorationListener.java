package unnamed;

import android.view.accessibility.AccessibilityManager;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {

    public final DropdownMenuEndIconDelegate owner;

    public TouchExplorationListener(DropdownMenuEndIconDelegate owner) {
        this.owner = owner;
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        DropdownMenuEndIconDelegate params = this.owner;

        if (params.autoCompleteTextView == null) return;
        boolean hasText = params.autoCompleteTextView.getInputType() != 0;
        if (hasText) return;
        params.endIconView.setImportantForAccessibility(enabled ? 2 : 1);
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
