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

import com.ralvidor.candemo.R;

/**
 * End-icon delegate for an exposed dropdown menu. It works only with an AutoCompleteTextView and
 * toggles the popup with a fading animation.
 */
public final class DropdownMenuEndIconDelegate extends AlphaAnimator {
  public final EndIconClickListener clickListener = new EndIconClickListener(1, this);
  public final EndIconFocusListener focusChangeListener = new EndIconFocusListener(this);
  public final Holder accessibilityDelegate = new Holder(this);
  private final long dropdownPopupActivatedInterval = 300;
  public final int openDuration;
  public final int closeDuration;
  public final TimeInterpolator interpolator;
  public boolean dropdownOpen;
  /**
   * Starts at Long.MAX_VALUE, so the elapsed time in toggleDropdown is negative until an
   * accessibility event records a real time.
   */
  public long lastTouchTime = Long.MAX_VALUE;
  public boolean ignoreNextEvent;
  public boolean endIconChecked;
  public AccessibilityManager accessibilityManager;
  public ValueAnimator openAnimator;
  public ValueAnimator closeAnimator;
  public AutoCompleteTextView autoCompleteTextView;

  public DropdownMenuEndIconDelegate(com.google.android.material.textfield.if_ layout) {
    super(layout);
    this.openDuration =
        MotionUtils.getIntValue(
            layout.getContext(), R.attr.motionDurationShort3, 67);
    this.closeDuration =
        MotionUtils.getIntValue(
            layout.getContext(), R.attr.motionDurationShort3, 50);
    this.interpolator =
        MotionUtils.getInterpolator(
            layout.getContext(),
            R.attr.motionEasingLinearInterpolator,
            Interpolators.LINEAR);
  }

  @Override
  public boolean isDropdownOpen() {
    return dropdownOpen;
  }

  @Override
  public void onEditTextAttached(EditText editText) {
    // Any other EditText type is rejected with an unchecked exception.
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

  /**
   * Does nothing before an AutoCompleteTextView is attached. A toggle that arrives within 300 ms
   * of an accessibility toggle is swallowed.
   */
  public void toggleDropdown() {
    if (autoCompleteTextView == null) {
      return;
    }
    // Negative while lastTouchTime still holds Long.MAX_VALUE, which also clears the flag.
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
      ignoreNextEvent = false;
    }
  }

  @Override
  public void onEndIconClick() {
    if (accessibilityManager.isTouchExplorationEnabled() && autoCompleteTextView.getInputType() != 0 && !endIconView.hasFocus()) {
      autoCompleteTextView.dismissDropDown();
    }

    // Posted to the view's queue, so it runs after the current click handling finishes.
    autoCompleteTextView.post(new DispatchRunnable(11, this));
  }

  @Override
  public void onInitializeAccessibilityNodeInfo(NodeInfoHolder info) {
    boolean showingHintText;
    // A field that is not editable is reported to accessibility services as a Spinner.
    if (autoCompleteTextView.getInputType() == 0) {
      String exposedDropdownClass = Spinner.class.getName();
      info.nodeInfo.setClassName(exposedDropdownClass);
    }

    // isShowingHintText exists only from API 26. Older releases read the holder's flag instead.
    if (Build.VERSION.SDK_INT >= 26) {
      showingHintText = info.nodeInfo.isShowingHintText();
    } else {
      showingHintText = info.hasFlag(4);
    }

    if (showingHintText) {
      info.setHintText(null);
    }
  }

  @Override
  @SuppressLint("WrongConstant")
  public void onAccessibilityEvent(AccessibilityEvent event) {
    // Reacts only while accessibility is enabled and the field is not editable.
    if (accessibilityManager.isEnabled()) {
      if (autoCompleteTextView.getInputType() == 0) {
        int eventType = event.getEventType();
        // Focus events while the dropdown is marked open but its popup is not showing.
        boolean stalePopupState = (eventType == 32768 || eventType == 8) && dropdownOpen
            && !autoCompleteTextView.isPopupShowing();
        // Type 1 is TYPE_VIEW_CLICKED.
        if (event.getEventType() == 1 || stalePopupState) {
          toggleDropdown();
          // Set after toggling, so a toggleDropdown call within the next 300 ms is ignored rather
          // than undoing this one.
          ignoreNextEvent = true;
          lastTouchTime = System.currentTimeMillis();
        }
      }
    }
  }

  @Override
  public InputDelegate getInputDelegate() {
    return accessibilityDelegate;
  }

  @Override
  public View.OnFocusChangeListener getFocusChangeListener() {
    return focusChangeListener;
  }

  @Override
  public View.OnClickListener getClickListener() {
    return clickListener;
  }

  @Override
  public int getIconContentDescriptionRes() {
    return com.ralvidor.cpbase.R.string.exposed_dropdown_menu_content_description;
  }

  @Override
  public int getIconDrawableRes() {
    return com.ralvidor.cpbase.R.drawable.mtrl_dropdown_arrow;
  }

  @Override
  public boolean isIconChecked() {
    return endIconChecked;
  }

  @Override
  public boolean isBoxBackgroundModeSupported(int boxBackgroundMode) {
    return boxBackgroundMode != 0;
  }

  /**
   * No-op when the state is unchanged. It needs the animators from setUpAnimators.
   */
  public void setDropdownOpen(boolean dropdownOpen) {
    if (this.dropdownOpen != dropdownOpen) {
      this.dropdownOpen = dropdownOpen;
      openAnimator.cancel();
      closeAnimator.start();
    }
  }

  @Override
  public void setUpAnimators() {
    // Fades in over openDuration (67 ms if the theme has no value) and fades out over
    // closeDuration (50 ms if the theme has no value).
    ValueAnimator openAlphaAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
    openAlphaAnimator.setInterpolator(interpolator);
    openAlphaAnimator.setDuration(openDuration);
    openAlphaAnimator.addUpdateListener(new AnimationUpdateListener(this, 1));
    openAnimator = openAlphaAnimator;
    ValueAnimator closeAlphaAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
    closeAlphaAnimator.setInterpolator(interpolator);
    closeAlphaAnimator.setDuration(closeDuration);
    closeAlphaAnimator.addUpdateListener(new AnimationUpdateListener(this, 1));
    closeAnimator = closeAlphaAnimator;
    closeAlphaAnimator.addListener(new CloseAnimatorListener(this));
    accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void removeListeners() {
    // Safe to call before any view was attached.
    if (autoCompleteTextView != null) {
      autoCompleteTextView.setOnTouchListener(null);
      autoCompleteTextView.setOnDismissListener(null);
    }

  }
}
