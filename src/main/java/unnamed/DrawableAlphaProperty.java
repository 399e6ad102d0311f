/*
 * Exposes a Drawable's alpha as an Integer Property named drawableAlphaCompat through the shared
 * ALPHA instance; values go straight to getAlpha and setAlpha.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.Property;

import java.util.WeakHashMap;

public final class DrawableAlphaProperty extends Property {
   public static final DrawableAlphaProperty ALPHA = new DrawableAlphaProperty();

   public DrawableAlphaProperty() {
      super(Integer.class, "drawableAlphaCompat");
      new WeakHashMap<>();
   }

   @Override
   public final Object get(Object drawable) {
      return ((Drawable)drawable).getAlpha();
   }

   @Override
   public final void set(Object drawable, Object alpha) {
      ((Drawable)drawable).setAlpha((Integer)alpha);
   }
}
