/*
 * A Material-themed text view that applies a line height from text attributes when the theme's
 * textAppearanceLineHeightEnabled flag is true or absent. The constructor first looks for a line
 * height on the view's own attributes. Only if none is found (-1) does it read the text appearance
 * resource id and apply that style's line height through applyLineHeight. setTextAppearance does
 * the same for styles set later. readLineHeight tries the given indices in order and stops at the
 * first non-negative size.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.ralvidor.cpbase.R;

public final class LineHeightTextView extends AppCompatTextView {

  public LineHeightTextView(Context context, AttributeSet attrs) {
    // The context is wrapped with the Material theme overlay before super, so getContext() below
    // returns the wrapped context and its theme.
    super(
        MaterialThemeOverlay.wrap(context, attrs, android.R.attr.textViewStyle, 0),
        attrs,
        android.R.attr.textViewStyle);
    Context ctx = getContext();
    if (MaterialAttributes.resolveBoolean(ctx, R.attr.textAppearanceLineHeightEnabled, true)) {
      Resources.Theme theme = ctx.getTheme();
      TypedArray textAppearance =
          theme.obtainStyledAttributes(
              attrs, FormatUtil.TEXT_VIEW_ATTRS, android.R.attr.textViewStyle, 0);
      // Indices 1 and 2 of TEXT_VIEW_ATTRS are tried in that order.
      int lineHeight =
          readLineHeight(ctx, textAppearance, 1, 2);
      textAppearance.recycle();
      // -1 means neither index gave a size, so the line height is taken from the referenced text
      // appearance instead.
      if (lineHeight == -1) {
        textAppearance =
            theme.obtainStyledAttributes(
                attrs,
                FormatUtil.TEXT_VIEW_ATTRS,
                android.R.attr.textViewStyle, 0);
        // Index 0 is read as a style resource id, and -1 means it is unset.
        int textAttrId = textAppearance.getResourceId(0, -1);
        textAppearance.recycle();
        if (textAttrId != -1) {
          applyLineHeight(textAttrId, theme);
        }
      }
    }
  }

  @Override
  public final void setTextAppearance(Context context, int textAppearance) {
    super.setTextAppearance(context, textAppearance);
    if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
      applyLineHeight(textAppearance, context.getTheme());
    }
  }

  public static int readLineHeight(Context context, TypedArray textAppearance, int... indices) {
    int lineHeight = -1;
    int i = 0;
    // For example, if index 1 gives -1 and index 2 gives 24, the result is 24; if all give -1, -1
    // is returned.
    while (i < indices.length && lineHeight < 0) {
      int index = indices[i];
      TypedValue value = new TypedValue();
      // A theme attribute reference is resolved against the current theme first.
      if (textAppearance.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
        TypedArray resolvedOnTheme =
            context.getTheme().obtainStyledAttributes(new int[] { value.data });
        lineHeight = resolvedOnTheme.getDimensionPixelSize(0, -1);
        resolvedOnTheme.recycle();
      } else {
        lineHeight = textAppearance.getDimensionPixelSize(index, -1);
      }
      i++;
    }
    return lineHeight;
  }

  public final void applyLineHeight(int textAttrId, Resources.Theme theme) {
    TypedArray textSize = theme.obtainStyledAttributes(textAttrId, FormatUtil.TEXT_APPEARANCE_ATTRS);
    int lineHeight =
        readLineHeight(
            getContext(), textSize, 1, 2);
    textSize.recycle();
    // Zero is applied, and only negative (not found) results are skipped.
    if (lineHeight >= 0) {
      setLineHeight(lineHeight);
    }
  }
}
