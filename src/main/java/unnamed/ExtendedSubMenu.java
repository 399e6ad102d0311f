package unnamed;

import android.view.SubMenu;

import androidx.core.internal.view.SupportMenu;

/**
 * Combines SupportMenu with the platform SubMenu and adds no members.
 */
public interface ExtendedSubMenu extends SupportMenu, SubMenu {
}
