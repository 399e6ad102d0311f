/*
 * Static helpers that forward reads and writes of a CompoundButton's button tint list and tint
 * mode straight to the button's own methods, with no version checks or fallback.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.CompoundButton;

public final class CompoundButtonCompat {
   public static ColorStateList getButtonTintList(CompoundButton button) {
      return button.getButtonTintList();
   }

   public static PorterDuff.Mode getButtonTintMode(CompoundButton button) {
      return button.getButtonTintMode();
   }

   public static void setButtonTintList(CompoundButton button, ColorStateList tint) {
      button.setButtonTintList(tint);
   }

   public static void setButtonTintMode(CompoundButton button, PorterDuff.Mode mode) {
      button.setButtonTintMode(mode);
   }
}
