/*
 * Contract for a shown popup holder: its content, dismissal, visibility check and refresh.
 */
package unnamed;

public interface Dismissible {

    DropdownPopup getContent();

    void dismiss();

    boolean isShowing();

    void refresh();
}
