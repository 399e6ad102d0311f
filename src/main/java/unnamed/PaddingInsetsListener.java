/*
 * Pushes the target view below the top system-window inset. It adds the inset to the view's height
 * and top padding, then passes the insets on unchanged.
 */
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class PaddingInsetsListener implements OnApplyWindowInsetsListener {
  public final int minHeight;
  public final View view;
  public final int topPadding;

  public PaddingInsetsListener(int minHeight, View view, int topPadding) {
    this.minHeight = minHeight;
    this.view = view;
    this.topPadding = topPadding;
  }

  @Override
  public final WindowInsetsCompat onApplyWindowInsets(View view1, WindowInsetsCompat insets) {
    int topInset = insets.getSystemWindowInsets().top;

    // A negative minHeight leaves the height alone. Example: minHeight 56 with a 24 px inset gives
    // a height of 80.
    if (this.minHeight >= 0) {
      this.view.getLayoutParams().height = this.minHeight + topInset;
      this.view.setLayoutParams(this.view.getLayoutParams());
    }

    // The padding is rebuilt from the stored topPadding each time, not from the current padding,
    // so repeated inset passes do not add up.
    this.view.setPadding(this.view.getPaddingLeft(), this.topPadding + topInset, this.view.getPaddingRight(),
        this.view.getPaddingBottom());
    return insets;
  }
}
