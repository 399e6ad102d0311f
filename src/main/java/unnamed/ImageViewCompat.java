/*
 * Static helpers that pass an ImageView's image tint list and tint mode reads and writes directly
 * to the view's own methods.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public final class ImageViewCompat {
   public static ColorStateList getImageTintList(ImageView view) {
      return view.getImageTintList();
   }

   public static PorterDuff.Mode getImageTintMode(ImageView view) {
      return view.getImageTintMode();
   }

   public static void setImageTintList(ImageView view, ColorStateList tint) {
      view.setImageTintList(tint);
   }

   public static void setImageTintMode(ImageView view, PorterDuff.Mode mode) {
      view.setImageTintMode(mode);
   }
}
