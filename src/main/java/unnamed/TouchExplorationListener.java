package unnamed;

import android.view.accessibility.AccessibilityManager;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {

    public final InputDelegate owner;

    public TouchExplorationListener(InputDelegate owner) {
        this.owner = owner;
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        DropdownMenuEndIconDelegate params = (DropdownMenuEndIconDelegate) ((ContentCommitCallback) this.owner).endIconDelegate;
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
