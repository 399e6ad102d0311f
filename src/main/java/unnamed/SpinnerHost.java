package unnamed;

/** Owner of a drop-down list; ItemSelectionHandler shows its list selection again. */
public class SpinnerHost {
    public DropdownPopup popup;
}
