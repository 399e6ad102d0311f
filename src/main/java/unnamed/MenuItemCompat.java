/*
 * Static helpers that each pass their arguments unchanged to the same-named MenuItem method and
 * return its result. They cover content description, tooltip, icon tint list and tint mode, and
 * shortcuts with modifier keys. No API level is checked, so every call assumes the running
 * platform provides these MenuItem methods, and a null item throws NullPointerException.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

public final class MenuItemCompat {

    public static MenuItem setContentDescription(MenuItem item,
                                          CharSequence contentDescription) {
        return item.setContentDescription(contentDescription);
    }

    public static MenuItem setTooltipText(MenuItem item,
                                   CharSequence tooltipText) {
        return item.setTooltipText(tooltipText);
    }

    public static CharSequence getContentDescription(MenuItem item) {
        return item.getContentDescription();
    }

    public static MenuItem setIconTintList(MenuItem item, ColorStateList iconTintList) {
        return item.setIconTintList(iconTintList);
    }

    public static ColorStateList getIconTintList(MenuItem item) {
        return item.getIconTintList();
    }

    /**
     * alphaModifiers is a KeyEvent meta-state mask, passed through unchanged.
     */
    public static MenuItem setAlphabeticShortcut(MenuItem item, char alphaChar, int alphaModifiers) {
        return item.setAlphabeticShortcut(alphaChar, alphaModifiers);
    }

    public static int getAlphabeticModifiers(MenuItem item) {
        return item.getAlphabeticModifiers();
    }

    public static PorterDuff.Mode getIconTintMode(MenuItem item) {
        return item.getIconTintMode();
    }

    public static MenuItem setIconTintMode(MenuItem item, PorterDuff.Mode iconTintMode) {
        return item.setIconTintMode(iconTintMode);
    }

    public static MenuItem setNumericShortcut(MenuItem item, char numericChar, int numericModifiers) {
        return item.setNumericShortcut(numericChar, numericModifiers);
    }

    public static int getNumericModifiers(MenuItem item) {
        return item.getNumericModifiers();
    }

    public static CharSequence getTooltipText(MenuItem item) {
        return item.getTooltipText();
    }

    /**
     * Sets both shortcuts in one call. The numeric character and its modifiers come before the
     * alphabetic ones, matching MenuItem.setShortcut.
     */
    public static MenuItem setShortcut(MenuItem item, char numericChar, char alphaChar,
                                int numericModifiers, int alphaModifiers) {
        return item.setShortcut(numericChar, alphaChar, numericModifiers, alphaModifiers);
    }
}
