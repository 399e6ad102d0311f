/*
 * Drives the end icon of a text input layout that serves as an exposed dropdown over an
 * AutoCompleteTextView. Touch, click and accessibility hooks lead into toggleDropdown. It flips
 * dropdownOpen through setDropdownOpen, then shows the popup or dismisses it. An
 * accessibility-driven toggle sets ignoreNextEvent and records lastTouchTime, so the next toggle
 * within 300 ms is swallowed once. setUpAnimators must run before the other methods, because it
 * creates the animators and the AccessibilityManager that they dereference without checks.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.motion.MotionUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.ralvidor.candemo.R;

public final class DropdownMenuEndIconDelegate extends EndIconDelegate {
  public final View.OnClickListener clickListener = new EndIconClickListener(this);
  public final EndIconFocusListener focusChangeListener = new EndIconFocusListener(this);
  public final Holder accessibilityDelegate = new Holder(this);
  /**
   * Window in milliseconds, after an accessibility toggle, during which one following toggle is
   * ignored.
   */
  private final long dropdownPopupActivatedInterval = 300;
  public final int openDuration;
  public final int closeDuration;
  public final TimeInterpolator interpolator;
  public boolean dropdownOpen;
  /**
   * Starts at Long.MAX_VALUE, so the elapsed time in toggleDropdown is negative until an
   * accessibility event records a real time. A negative elapsed time clears ignoreNextEvent.
   */
  public long lastTouchTime = Long.MAX_VALUE;
  public boolean ignoreNextEvent;
  public boolean endIconChecked;
  public AccessibilityManager accessibilityManager;
  public ValueAnimator openAnimator;
  public ValueAnimator closeAnimator;
  public AutoCompleteTextView autoCompleteTextView;

  public DropdownMenuEndIconDelegate(TextInputLayout layout) {
    super(layout);
    // Both durations read the same theme attribute. The fallbacks of 67 and 50 ms apply only when
    // the theme does not resolve it.
    this.openDuration =
        MotionUtils.resolveThemeDuration(
            layout.getContext(), R.attr.motionDurationShort3, 67);
    this.closeDuration =
        MotionUtils.resolveThemeDuration(
            layout.getContext(), R.attr.motionDurationShort3, 50);
    this.interpolator =
        MotionUtils.resolveThemeInterpolator(
            layout.getContext(),
            R.attr.motionEasingLinearInterpolator,
            AnimationUtils.LINEAR_INTERPOLATOR);
  }

  public boolean isDropdownOpen() {
    return dropdownOpen;
  }

  public void onEditTextAttached(EditText editText) {
    // Only AutoCompleteTextView offers the popup calls used below, so any other EditText is
    // rejected.
    if (!(editText instanceof AutoCompleteTextView)) {
      throw new RuntimeException("EditText needs to be an AutoCompleteTextView if an Exposed Dropdown Menu is being used.");
    }
    autoCompleteTextView = (AutoCompleteTextView) editText;
    autoCompleteTextView.setOnTouchListener(new DoubleClickListener(this));
    autoCompleteTextView.setOnDismissListener(new DismissListener(this));
    autoCompleteTextView.setThreshold(0);
    textInputLayout.setErrorIconDrawable(null);
    // Hide the end icon from accessibility when the field is not editable.
    if (editText.getInputType() == 0 && accessibilityManager.isTouchExplorationEnabled()) {
      endIconView.setImportantForAccessibility(2);
    }

    textInputLayout.setEndIconVisible(true);
  }

  public void toggleDropdown() {
    if (autoCompleteTextView == null) {
      return;
    }
    // Example: with lastTouchTime at 1000 and the clock at 1200, elapsed is 200. That is within
    // the 300 ms window, so a pending ignore is kept and consumed below. At 1400 the ignore would
    // be cleared first, and the toggle would go ahead.
    long elapsedTime = System.currentTimeMillis() - lastTouchTime;
    // The ignore flag only applies shortly after an accessibility-driven toggle.
    if (elapsedTime < 0 || elapsedTime > dropdownPopupActivatedInterval) {
      ignoreNextEvent = false;
    }

    if (!ignoreNextEvent) {
      setDropdownOpen(!dropdownOpen);
      if (dropdownOpen) {
        autoCompleteTextView.requestFocus();
        autoCompleteTextView.showDropDown();
      } else {
        autoCompleteTextView.dismissDropDown();
      }

    } else {
      // Consuming the flag here means only one toggle is skipped per accessibility event.
      ignoreNextEvent = false;
    }
  }

  public void onEndIconClick() {
    // For an editable field under touch exploration, the popup is dismissed when the end icon
    // lacks focus. The remaining work is posted to the text view's queue, so it runs after the
    // current event has finished.
    if (accessibilityManager.isTouchExplorationEnabled() && autoCompleteTextView.getInputType() != 0 && !endIconView.hasFocus()) {
      autoCompleteTextView.dismissDropDown();
    }

    autoCompleteTextView.post(new PopupStateRunnable(this));
  }

  public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
    boolean showingHintText;
    // A non-editable field reports the Spinner class name to accessibility services.
    if (autoCompleteTextView.getInputType() == 0) {
      String exposedDropdownClass = Spinner.class.getName();
      info.setClassName(exposedDropdownClass);
    }

    // isShowingHintText exists only from API 26. Older releases read the compat wrapper's flag instead.
    if (Build.VERSION.SDK_INT >= 26) {
      showingHintText = info.unwrap().isShowingHintText();
    } else {
      showingHintText = info.isShowingHintText();
    }

    // Hint text is cleared whenever the node reports that it is showing it, whichever API path
    // produced that flag.
    if (showingHintText) {
      info.setHintText(null);
    }
  }

  @SuppressLint("WrongConstant")
  public void onAccessibilityEvent(AccessibilityEvent event) {
    if (accessibilityManager.isEnabled()) {
      if (autoCompleteTextView.getInputType() == 0) {
        int eventType = event.getEventType();
        // Focus events while the dropdown is marked open but its popup is not showing.
        boolean stalePopupState = (eventType == 32768 || eventType == 8) && dropdownOpen
            && !autoCompleteTextView.isPopupShowing();
        // A matching event toggles the dropdown, then arms ignoreNextEvent and stamps the time.
        // The order matters: toggleDropdown must run before the flag is set, or it would swallow
        // this toggle itself.
        if (event.getEventType() == 1 || stalePopupState) {
          toggleDropdown();
          ignoreNextEvent = true;
          lastTouchTime = System.currentTimeMillis();
        }
      }
    }
  }

  public TextInputLayout.AccessibilityDelegate getInputDelegate() {
    return accessibilityDelegate;
  }

  public View.OnFocusChangeListener getFocusChangeListener() {
    return focusChangeListener;
  }

  public View.OnClickListener getClickListener() {
    return clickListener;
  }

  public int getIconContentDescriptionRes() {
    return com.ralvidor.cpbase.R.string.exposed_dropdown_menu_content_description;
  }

  public int getIconDrawableRes() {
    return com.ralvidor.cpbase.R.drawable.mtrl_dropdown_arrow;
  }

  public boolean isIconChecked() {
    return endIconChecked;
  }

  /**
   * Mode 0 is the only box background mode reported as unsupported.
   */
  public boolean isBoxBackgroundModeSupported(int boxBackgroundMode) {
    return boxBackgroundMode != 0;
  }

  /**
   * Repeating the current value does nothing. Any real change cancels the open animator and starts
   * the close animator, so both animators must already exist.
   */
  public void setDropdownOpen(boolean dropdownOpen) {
    if (this.dropdownOpen != dropdownOpen) {
      this.dropdownOpen = dropdownOpen;
      openAnimator.cancel();
      closeAnimator.start();
    }
  }

  /**
   * Builds a 0-to-1 open animator and a 1-to-0 close animator. Both use the themed interpolator
   * and an AlphaUpdateListener, and only the close animator also gets CloseAnimatorListener. It
   * also fetches the AccessibilityManager used by onEditTextAttached, onEndIconClick and
   * onAccessibilityEvent.
   */
  public void setUpAnimators() {
    ValueAnimator openAlphaAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
    openAlphaAnimator.setInterpolator(interpolator);
    openAlphaAnimator.setDuration(openDuration);
    openAlphaAnimator.addUpdateListener(new AlphaUpdateListener(this));
    openAnimator = openAlphaAnimator;
    ValueAnimator closeAlphaAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
    closeAlphaAnimator.setInterpolator(interpolator);
    closeAlphaAnimator.setDuration(closeDuration);
    closeAlphaAnimator.addUpdateListener(new AlphaUpdateListener(this));
    closeAnimator = closeAlphaAnimator;
    closeAlphaAnimator.addListener(new CloseAnimatorListener(this));
    accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
  }

  @SuppressLint("ClickableViewAccessibility")
  public void removeListeners() {
    // Null until onEditTextAttached has run, so removing listeners before attaching is skipped.
    if (autoCompleteTextView != null) {
      autoCompleteTextView.setOnTouchListener(null);
      autoCompleteTextView.setOnDismissListener(null);
    }

  }
}
