/*
 * Drives a floating action button's shadow through a StateListAnimator installed on the view.
 * onElevationsChanged builds one animator per button state, each setting elevation instantly and
 * moving translationZ over 100 ms, and installs it only while the view still uses the animator
 * this class installed last. Padding follows the compat-padding flag or a negative size dimension.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shadow.ShadowViewDelegate;

import java.util.ArrayList;

/**
 * ShadowFabImpl — 基于 StateListAnimator 的 FAB 阴影实现类。
 */
public final class ShadowFabImpl extends FloatingActionButtonImpl {

    /**
     * Compared by identity with the view's current animator, so an animator set on the view from
     * elsewhere is left in place.
     */
    public StateListAnimator shadowStateAnimator;

    /**
     * 构造函数。
     */
    public ShadowFabImpl(FloatingActionButton view, ShadowViewDelegate shadowAnimator) {
        super(view, shadowAnimator);
    }

    public final void updateFromViewRotation() {
    }

    /**
     * 重写方法：更新各状态的海拔动画。
     */
    public final void onElevationsChanged(float elevation, float translationZ, float firstStateTranslationZ) {
        int sdkInt = Build.VERSION.SDK_INT;

        // 仅当当前仍使用本类创建的状态动画器时才重新配置
        if (view.getStateListAnimator() == shadowStateAnimator) {
            StateListAnimator newAnimator = new StateListAnimator();

            // Pressed gets firstStateTranslationZ, while hovered and focused get translationZ;
            // StateListAnimator uses the first matching state, so this addState order decides
            // priority.
            newAnimator.addState(FloatingActionButtonImpl.PRESSED_ENABLED_STATE_SET, createElevationAnimator(elevation, firstStateTranslationZ));

            newAnimator.addState(FloatingActionButtonImpl.HOVERED_FOCUSED_ENABLED_STATE_SET, createElevationAnimator(elevation, translationZ));
            newAnimator.addState(FloatingActionButtonImpl.FOCUSED_ENABLED_STATE_SET, createElevationAnimator(elevation, translationZ));
            newAnimator.addState(FloatingActionButtonImpl.HOVERED_ENABLED_STATE_SET, createElevationAnimator(elevation, translationZ));

            // 创建动画集，用于组合海拔值和平移 Z 轴动画
            AnimatorSet animatorSet = new AnimatorSet();
            // On API 24 and below the sequence runs 0, 100 and 100 ms steps, holding the current Z
            // first; elsewhere only the 100 ms step back to 0 follows the elevation jump.
            ArrayList<Animator> animators = new ArrayList<>();

            // 添加海拔值动画，立即生效
            animators.add(ObjectAnimator.ofFloat(this.view, "elevation", elevation).setDuration(0));

            // API 24 及以下额外添加一段从当前 Z 值开始的过渡动画
            if (sdkInt <= 24) {
                animators.add(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z,
                        this.view.getTranslationZ()).setDuration(100L));
            }

            // 添加平移 Z 轴动画，使其回到原点
            animators.add(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, 0.0f)
                    .setDuration(100L));

            // 播放动画集并设置插值器
            animatorSet.playSequentially(animators.toArray(new Animator[0]));
            animatorSet.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);

            newAnimator.addState(FloatingActionButtonImpl.ENABLED_STATE_SET, animatorSet);

            // The empty state, checked last, drops both elevation and Z to zero.
            newAnimator.addState(FloatingActionButtonImpl.EMPTY_STATE_SET, createElevationAnimator(0.0f, 0.0f));

            // 更新成员变量并应用新的状态动画器
            shadowStateAnimator = newAnimator;

            this.view.setStateListAnimator(newAnimator);
        }

        // 更新阴影和内边距
        if (usesCompatPadding()) {
            // Padding is refreshed only in the cases where getPadding yields nonzero padding.
            updatePadding();
        }
    }

    /**
     * 重写方法：测量内边距。
     */
    @Override
    public final void getPadding(Rect outRect) {
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            super.getPadding(outRect);
        } else if (ensureMinTouchTargetSize && getSizeDimension() < 0) {
            // Example: a size dimension of -48 gives 48, so each side gets 24 px.
            int maxRadius = 0 - getSizeDimension();
            int padding = maxRadius / 2;
            outRect.set(padding, padding, padding, padding);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Re-runs padding when the compat shadow setting changes.
     */
    public final void onCompatShadowChanged() {
        updatePadding();
    }

    /**
     * 是否需要在海拔变化后刷新阴影和内边距。
     */
    public final boolean usesCompatPadding() {
        // This must match the branches of getPadding(Rect). It is true exactly when that method does not
        // set zero padding.
        return shadowViewDelegate.isCompatPaddingEnabled() ||
                (ensureMinTouchTargetSize && getSizeDimension() < 0);
    }

    /**
     * 辅助方法：创建海拔值与平移 Z 轴的组合动画。
     */
    public final AnimatorSet createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();
        // with() runs both together: elevation jumps at once (duration 0) while translationZ
        // animates for 100 ms.
        set.play(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0))
                .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translationZ).setDuration(100L));
        set.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);
        return set;
    }

    public final void jumpDrawablesToCurrentState() { }

    public final void onDrawableStateChanged(int[] iArr) { }

    public final void onPaddingUpdated() { }

    @Override
    public final float getElevation() {
        // Reads the view live, so it reflects whatever the state animators last applied.
        return view.getElevation();
    }
}
