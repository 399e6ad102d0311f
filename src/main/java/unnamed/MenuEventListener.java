/*
 * Declares callbacks for a menu item being selected and for a submenu being opened.
 */
package unnamed;

import android.view.MenuItem;

/**
 * Callback for menu events.
 */
public interface MenuEventListener {

    void onMenuItemSelected(androidx.appcompat.view.menu.MenuBuilder menu, MenuItem item);

    void onSubMenuOpened(androidx.appcompat.view.menu.MenuBuilder menu, androidx.appcompat.view.menu.SubMenuBuilder subMenu);
}
