package unnamed;

import android.view.MenuItem;

/**
 * Callback for menu events.
 */
public interface MenuEventListener {

    /**
     * Receives the menu that owns the selected item, along with the item.
     */
    void onMenuItemSelected(androidx.appcompat.view.menu.var_ menu, MenuItem item);

    void onSubMenuOpened(androidx.appcompat.view.menu.var_ menu, androidx.appcompat.view.menu.case_ subMenu);
}
