package unnamed;

/** After an end icon click, the icon's checked state follows whether the popup shows. */
public final class PopupStateRunnable implements Runnable {
    public final DropdownMenuEndIconDelegate owner;

    public PopupStateRunnable(DropdownMenuEndIconDelegate owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.endIconChecked = this.owner.autoCompleteTextView.isPopupShowing();
    }
}
