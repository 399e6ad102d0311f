/*
 * Manages the caption views shown under a TextInputLayout. addHelperView builds a horizontal row
 * on first use and places each caption either in a weighted FrameLayout inside it or directly in
 * the row. removeHelperView undoes this and hides the row when its count reaches zero. Captions
 * are tracked as states 0 (none), 1 and 2, which getHelperView maps to views. refreshState picks
 * the next state, and changeState moves to it either at once or through an AnimatorSet whose end
 * listener commits currentState. Durations and easing come from theme motion attributes, with
 * fixed fallbacks.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvidor.cpbase.R;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.animation.AnimatorSetCompat;
import com.google.android.material.motion.MotionUtils;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class HelperTextController {
    public CharSequence errorText;
    public ColorStateList errorColor;

    public FrameLayout helperTextFrame;
    public AppCompatTextView firstHelperView;
    public AppCompatTextView secondHelperView;

    /**
     * The caption state now shown: 0 none, 1 the first helper view, 2 the second; it changes only
     * when a transition completes.
     */
    public int currentState;
    /**
     * The target state, compared with currentState to decide whether a transition and animation
     * are needed.
     */
    public int nextState;
    /**
     * The AnimatorSet started by changeState; its end listener sets this back to null.
     */
    public Animator currentAnimator;

    public final Context context;
    public final TextInputLayout inputLayout;
    public final TimeInterpolator fadeInInterpolator;
    public final int fadeInDuration;
    /**
     * Pixel distance the incoming caption slides from, read from a dimension resource.
     */
    public final float captionTranslationY;
    public final int translationDuration;
    public final TimeInterpolator fadeOutInterpolator;
    public final int shortDuration;
    public final TimeInterpolator translationInterpolator;

    public int lastIndex;

    public boolean firstHelperEnabled;
    public boolean secondHelperEnabled;
    public CharSequence hintText;
    public ColorStateList helperTextColor;
    public int hintState;
    public int pendingState;
    public CharSequence pendingText;
    public Typeface typeface;
    public LinearLayout helperTextLayout;
    /**
     * Count of views added by addHelperView minus those removed; when it reaches 0 the row is
     * hidden.
     */
    public int visibleChildCount;

    /**
     * Animates only when the layout is laid out and enabled, and then only if the state changes,
     * the view is null, or its text differs from newText. Example: with the same state, a view
     * showing "" and newText "", it returns false.
     */
    public final boolean shouldAnimateCaptionView(TextView textView, CharSequence newText) {

        if (!this.inputLayout.isLaidOut() || !this.inputLayout.isEnabled()) {
            return false;
        }

        boolean originalCondition = (this.nextState != this.currentState || textView == null || !TextUtils.equals(textView.getText(), newText));
        if (originalCondition) {
            return true;
        }

        return false;
    }

    /**
     * Does nothing unless the row exists and the input layout has an EditText.
     */
    public final void updateHelperPadding() {
        boolean hasEditText = this.helperTextLayout != null && this.inputLayout.getEditText() != null;
        if (hasEditText) {
            EditText editText = this.inputLayout.getEditText();
            boolean largeFont = MaterialResources.isFontScaleAtLeast1_3(this.context);
            LinearLayout layout = this.helperTextLayout;
            // Bottom padding is always 0. At a font scale of 1.3 or more the side and top padding
            // come from dimension resources; otherwise the side padding mirrors the edit text's start and end padding.
            layout.setPaddingRelative(
                    largeFont ? context.getResources().getDimensionPixelSize(R.dimen.material_helper_text_font_1_3_padding_horizontal) : editText.getPaddingStart(),
                    largeFont ? context.getResources().getDimensionPixelSize(R.dimen.material_helper_text_font_1_3_padding_top) : context.getResources().getDimensionPixelSize(R.dimen.material_helper_text_default_padding_top),
                    largeFont ? context.getResources().getDimensionPixelSize(R.dimen.material_helper_text_font_1_3_padding_horizontal) : editText.getPaddingEnd(),
                    0
            );
        }
    }

    /**
     * Returns at once when the states match, so a no-op creates no animator.
     */
    public final void changeState(int oldState, int newState, boolean shouldAnimate) {
        if (oldState == newState) {
            return;
        }
        // Animated path: the outgoing caption fades out and the incoming one fades and slides in;
        // currentState keeps oldState until the set ends.
        if (shouldAnimate) {
            AnimatorSet animatorSet = new AnimatorSet();
            this.currentAnimator = animatorSet;
            ArrayList<Animator> animators = new ArrayList<>();
            // Each call adds animators only for a view that exists, is enabled and is either the
            // old or the new state.
            addHelperAnimators(animators, this.secondHelperEnabled, this.secondHelperView, 2, oldState, newState);
            addHelperAnimators(animators, this.firstHelperEnabled, this.firstHelperView, 1, oldState, newState);
            AnimatorSetCompat.playTogether(animatorSet, animators);
            // The views are captured now, so the listener acts on these two states' views even if
            // the fields change later.
            TextView oldView = getHelperView(oldState);
            TextView newView = getHelperView(newState);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    HelperTextController.this.currentState = newState;
                    HelperTextController.this.currentAnimator = null;
                    View view = oldView;
                    if (view != null) {
                        // 4 is View.INVISIBLE, so the outgoing view keeps its space in the frame.
                        view.setVisibility(4);
                        // Only the first helper view has its text cleared when it is the one
                        // leaving.
                        if (oldState == 1) {
                            TextView firstHelperView = HelperTextController.this.firstHelperView;
                            if (firstHelperView != null) {
                                firstHelperView.setText(null);
                            }
                        }
                    }
                    View view2 = newView;
                    if (view2 != null) {
                        // This also runs when the set is cancelled, because cancel ends it;
                        // resetting here leaves the new view fully shown at its resting position.
                        view2.setTranslationY(0.0f);
                        newView.setAlpha(1.0f);
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    View view = newView;
                    if (view != null) {
                        // 0 is View.VISIBLE; the view becomes visible but transparent when the set
                        // starts.
                        view.setVisibility(0);
                        newView.setAlpha(0.0f);
                    }
                }
            });
            animatorSet.start();
        } else {
            // Immediate path: state 0 has no view, so it is skipped on both sides, and
            // currentState changes at once.
            if (oldState != newState) {
                if (newState != 0) {
                    View helperView = getHelperView(newState);
                    if (helperView != null) {
                        helperView.setVisibility(0);
                        helperView.setAlpha(1.0f);
                    }
                }
                if (oldState != 0) {
                    TextView helperView = getHelperView(oldState);
                    if (helperView != null) {
                        helperView.setVisibility(4);
                        if (oldState == 1) {
                            helperView.setText(null);
                        }
                    }
                }
                this.currentState = newState;
            }
        }
        // TextInputLayout's background, label and box updates are package-private: the layout runs
        // them itself.
    }

    /**
     * Adds animators for a view taking part in the change. The incoming view fades to alpha 1 over
     * fadeInDuration, and the outgoing one fades to 0 over shortDuration. If a caption is leaving
     * (oldState not 0), the incoming view waits shortDuration and also slides from
     * -captionTranslationY to 0. Example: going from 1 to 2 with both views enabled yields three
     * animators, while going from 0 to 2 yields one fade-in with no delay.
     */
    public final void addHelperAnimators(ArrayList<Animator> animators, boolean enabled, TextView textView, int state, int oldState, int newState) {
        if (textView == null || !enabled || (state != newState && state != oldState)) {
            return;
        }
        // True when this view is the incoming one and false when it is the outgoing one.
        boolean shouldAnimate = newState == state;
        float targetAlpha = shouldAnimate ? 1.0f : 0.0f;
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textView, View.ALPHA, targetAlpha);
        alphaAnimator.setDuration(shouldAnimate ? (long) this.fadeInDuration : (long) this.shortDuration);
        alphaAnimator.setInterpolator(shouldAnimate ? this.fadeInInterpolator : this.fadeOutInterpolator);
        if (state == newState && oldState != 0) {
            alphaAnimator.setStartDelay(this.shortDuration);
        }
        animators.add(alphaAnimator);
        if (newState == state && oldState != 0) {
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, -this.captionTranslationY, 0.0f);
            translationAnimator.setDuration(this.translationDuration);
            translationAnimator.setInterpolator(this.translationInterpolator);
            translationAnimator.setStartDelay(this.shortDuration);
            animators.add(translationAnimator);
        }
    }

    /**
     * Resolves durations and interpolators from theme motion attributes. When the theme defines
     * none, it falls back to 217 or 167 ms and to linear or linear-out-slow-in easing.
     */
    public HelperTextController(TextInputLayout textInputLayout) {
        this.context = textInputLayout.getContext();
        this.inputLayout = textInputLayout;
        this.captionTranslationY = context.getResources().getDimensionPixelSize(R.dimen.design_textinput_caption_translate_y);
        this.translationDuration = MotionUtils.resolveThemeDuration(context, com.ralvidor.candemo.R.attr.motionDurationShort4, 217);
        this.fadeInDuration = MotionUtils.resolveThemeDuration(context, com.ralvidor.candemo.R.attr.motionDurationMedium4, 167);
        this.shortDuration = MotionUtils.resolveThemeDuration(context, com.ralvidor.candemo.R.attr.motionDurationShort4, 167);
        this.translationInterpolator = MotionUtils.resolveThemeInterpolator(context, com.ralvidor.candemo.R.attr.motionEasingEmphasizedDecelerateInterpolator, AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
        TimeInterpolator timeInterpolator = AnimationUtils.LINEAR_INTERPOLATOR;
        this.fadeInInterpolator = MotionUtils.resolveThemeInterpolator(context, com.ralvidor.candemo.R.attr.motionEasingEmphasizedDecelerateInterpolator, timeInterpolator);
        this.fadeOutInterpolator = MotionUtils.resolveThemeInterpolator(context, com.ralvidor.candemo.R.attr.motionEasingLinearInterpolator, timeInterpolator);
    }

    /**
     * Cancelling runs the set's end listener, which commits the target state and clears
     * currentAnimator.
     */
    public final void cancelAnimations() {
        if (this.currentAnimator != null) {
            this.currentAnimator.cancel();
        }
    }

    /**
     * Types 0 and 1 are removed from helperTextFrame when it exists; other types are removed from
     * the row itself, mirroring addHelperView.
     */
    public final void removeHelperView(TextView textView, int n) {
        ViewGroup viewGroup = this.helperTextLayout;
        if (viewGroup == null) {
            return;
        }
        if (n == 0 || n == 1) {
            ViewGroup frame = this.helperTextFrame;
            if (frame != null) {
                viewGroup = frame;
            }
        }
        viewGroup.removeView(textView);
        int n2 = this.visibleChildCount-1;
        this.visibleChildCount = n2;
        if (n2 == 0) {
            // 8 is View.GONE, so the empty row takes no space.
            this.helperTextLayout.setVisibility(8);
        }
    }

    public final void addHelperView(TextView textView, int n) {
        // The first call builds the row. It adds a horizontal LinearLayout to the input layout at
        // match-parent width and wrap height (-1, -2). Inside it goes a FrameLayout with width 0
        // and weight 1, which fills whatever the other children leave.
        if (this.helperTextLayout == null && this.helperTextFrame == null) {
            this.helperTextLayout = new LinearLayout(this.context);
            this.helperTextLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.inputLayout.addView(this.helperTextLayout, -1, -2);
            this.helperTextFrame = new FrameLayout(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            this.helperTextLayout.addView((View)this.helperTextFrame, layoutParams);
            if (this.inputLayout.getEditText() != null) {
                updateHelperPadding();
            }
        }
        // Types 0 and 1 are stacked in the shared frame, so they overlap and can crossfade; other
        // types sit beside the frame at wrap size.
        if (n == 0 || n == 1) {
            this.helperTextFrame.setVisibility(0);
            this.helperTextFrame.addView(textView);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            this.helperTextLayout.addView(textView, layoutParams);
        }
        this.helperTextLayout.setVisibility(0);
        ++this.visibleChildCount;
    }

    /**
     * Maps 1 to firstHelperView and 2 to secondHelperView; any other value, including 0, returns
     * null.
     */
    public final TextView getHelperView(int n) {
        if (n != 1) {
            if (n != 2) {
                return null;
            }
            return this.secondHelperView;
        }
        return this.firstHelperView;
    }

    /**
     * Clears pendingText and cancels any running transition before recomputing the state.
     */
    public final void refreshState() {
        this.pendingText = null;
        cancelAnimations();
        // currentState is read after cancelAnimations, so a cancelled transition's target is
        // already current. From state 1, the next state is 2 if the second helper is enabled and
        // errorText is non-empty, otherwise 0.
        if (this.currentState == 1) {
            this.nextState = this.secondHelperEnabled && !TextUtils.isEmpty(this.errorText) ? 2 : 0;
        }
        boolean bl = shouldAnimateCaptionView(this.firstHelperView, "");
        changeState(this.currentState, this.nextState,bl);
    }
}
