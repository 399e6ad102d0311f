/*
 * ImageButton that applies support background and image tints through two helpers built in the
 * constructor. Every path that changes the image or the drawable state reapplies the image tint,
 * and each background change is reported to the background helper. The null checks on the helpers
 * matter because the ImageButton constructor can call these overrides before the fields are
 * assigned. Once setImageLevel has been called, the view's level is kept; before that, each new
 * drawable's own level is saved in the helper and restored after installation.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.appcompat.widget.ThemeUtils;
import androidx.appcompat.widget.TintContextWrapper;


import com.ralvidor.cpbase.R;

public class TintableImageButton extends ImageButton {
   public final BackgroundTintHelper backgroundHelper;
   public final ImageViewHelper imageHelper;
   /**
    * Becomes true on the first setImageLevel call and never returns to false.
    */
   public boolean levelSetExternally = false;

   @Override
   public void setImageBitmap(Bitmap bm) {
      super.setImageBitmap(bm);
      ImageViewHelper imageHelper = this.imageHelper;
      if (imageHelper != null) {
         imageHelper.applyImageTint();
      }

   }

   @Override
   public void setImageDrawable(Drawable drawable) {
      // ImageView applies its own level to a new drawable, so unless a level was set explicitly,
      // the incoming drawable's level is saved first.
      if (this.imageHelper != null && drawable != null && !this.levelSetExternally) {
         this.imageHelper.level = drawable.getLevel();
      }

      super.setImageDrawable(drawable);
      ImageViewHelper helper = this.imageHelper;
      if (helper != null) {
         helper.applyImageTint();
         // Puts the saved level back: a drawable arriving at level 3 ends at level 3 rather than
         // at the view's stored level.
         if (!this.levelSetExternally) {
            ImageViewHelper levelHelper = this.imageHelper;
            if (levelHelper.view.getDrawable() != null) {
               int level = levelHelper.level;
               levelHelper.view.getDrawable().setLevel(level);
            }
         }

      }
   }

   @Override
   public void setImageLevel(int level) {
      super.setImageLevel(level);
      // From now on, setImageDrawable stops copying each drawable's own level and leaves the
      // view's level in effect.
      this.levelSetExternally = true;
   }

   @Override
   public void setImageResource(int resId) {
      // Loading the resource is left to the helper; super.setImageResource is not called here.
      this.imageHelper.setImageResource(resId);
   }

   @Override
   public void setImageURI(Uri uri) {
      super.setImageURI(uri);
      ImageViewHelper imageHelper = this.imageHelper;
      if (imageHelper != null) {
         imageHelper.applyImageTint();
      }

   }

   public TintableImageButton(Context context, AttributeSet attrs) {
      // Uses the imageButtonStyle theme attribute as the default style.
      this(context, attrs, R.attr.imageButtonStyle);
   }

   public TintableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
      super(wrapContext(context), attrs, defStyleAttr);
      ThemeUtils.checkAppCompatTheme(this, this.getContext());

      // Each helper is created and then loaded from the same attributes and default style; until
      // these lines run, both fields are null.
      this.backgroundHelper = new BackgroundTintHelper(this);
      this.backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
      this.imageHelper = new ImageViewHelper(this);
      this.imageHelper.loadFromAttributes(attrs, defStyleAttr);
   }

   // Wraps the context for tinting before the superclass constructor; from API 21 it is passed on unchanged.
   private static Context wrapContext(Context context) {
      return TintContextWrapper.wrap(context);
   }

   @Override
   public final boolean hasOverlappingRendering() {
      // A ripple background on the helper's view reports no overlapping rendering, which lets
      // alpha skip an offscreen layer. Other backgrounds defer to ImageButton.
      return this.imageHelper.view.getBackground() instanceof RippleDrawable ? false : super.hasOverlappingRendering();
   }

   @Override
   public final void drawableStateChanged() {
      // Super updates the drawables' state first, so both tints are reapplied against the new
      // state.
      super.drawableStateChanged();
      BackgroundTintHelper backgroundHelper = this.backgroundHelper;
      if (backgroundHelper != null) {
         backgroundHelper.applySupportBackgroundTint();
      }

      ImageViewHelper imageHelper = this.imageHelper;
      if (imageHelper != null) {
         imageHelper.applyImageTint();
      }

   }

   public ColorStateList getSupportBackgroundTintList() {
      BackgroundTintHelper backgroundHelper = this.backgroundHelper;
      // Returns null while the helper is not yet created.
      return backgroundHelper != null ? backgroundHelper.getSupportBackgroundTintList() : null;
   }

   public PorterDuff.Mode getSupportBackgroundTintMode() {
      BackgroundTintHelper backgroundHelper = this.backgroundHelper;
      return backgroundHelper != null ? backgroundHelper.getSupportBackgroundTintMode() : null;
   }

   public ColorStateList getSupportImageTintList() {
      ImageViewHelper imageHelper = this.imageHelper;
      if (imageHelper != null) {
         // tintInfo can be null until a setter creates it, and null is then returned.
         TintInfo tintInfo = imageHelper.tintInfo;
         if (tintInfo != null) {
            return tintInfo.tintList;
         }
      }
      return null;
   }

   public PorterDuff.Mode getSupportImageTintMode() {
      ImageViewHelper imageHelper = this.imageHelper;
      if (imageHelper != null) {
         TintInfo tintInfo = imageHelper.tintInfo;
         if (tintInfo != null) {
            return tintInfo.tintMode;
         }
      }
      return null;
   }

   @Override
   public void setBackgroundDrawable(Drawable background) {
      // The helper is notified only after super has stored the new background.
      super.setBackgroundDrawable(background);
      BackgroundTintHelper backgroundHelper = this.backgroundHelper;
      if (backgroundHelper != null) {
         backgroundHelper.onSetBackgroundDrawable();
      }

   }

   @Override
   public void setBackgroundResource(int resId) {
      // The resource id is handed to the helper after super has loaded the background.
      super.setBackgroundResource(resId);
      BackgroundTintHelper backgroundHelper = this.backgroundHelper;
      if (backgroundHelper != null) {
         backgroundHelper.onSetBackgroundResource(resId);
      }

   }

   public void setSupportBackgroundTintList(ColorStateList tint) {
      BackgroundTintHelper backgroundHelper = this.backgroundHelper;
      if (backgroundHelper != null) {
         backgroundHelper.setSupportBackgroundTintList(tint);
      }

   }

   public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
      BackgroundTintHelper backgroundHelper = this.backgroundHelper;
      if (backgroundHelper != null) {
         backgroundHelper.setSupportBackgroundTintMode(tintMode);
      }

   }

   public void setSupportImageTintList(ColorStateList tint) {
      ImageViewHelper imageHelper = this.imageHelper;
      if (imageHelper != null) {
         // Tint info is created on first use. hasTintList records that a list was given, even a
         // null one, and the tint is applied at once.
         if (imageHelper.tintInfo == null) {
            imageHelper.tintInfo = new TintInfo();
         }

         TintInfo tintInfo = imageHelper.tintInfo;
         tintInfo.tintList = tint;
         tintInfo.hasTintList = true;
         imageHelper.applyImageTint();
      }
   }

   public void setSupportImageTintMode(PorterDuff.Mode tintMode) {
      ImageViewHelper imageHelper = this.imageHelper;
      if (imageHelper != null) {
         // Same as for the list: create on first use, flag that a mode was given, then reapply.
         if (imageHelper.tintInfo == null) {
            imageHelper.tintInfo = new TintInfo();
         }

         TintInfo tintInfo = imageHelper.tintInfo;
         tintInfo.tintMode = tintMode;
         tintInfo.hasTintMode = true;
         imageHelper.applyImageTint();
      }
   }
}
