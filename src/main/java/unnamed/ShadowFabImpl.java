package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.new_;

import java.util.ArrayList;

/**
 * ShadowFabImpl — 基于 StateListAnimator 的 FAB 阴影实现类。
 */
public final class ShadowFabImpl extends new_ {

    public StateListAnimator shadowStateAnimator;

    /**
     * 构造函数。
     */
    public ShadowFabImpl(FloatingActionButton view, FloatingActionButton.do_ shadowAnimator) {
        super(view, shadowAnimator);
    }

    @Override
    public final void goto__2() {
    }

    /**
     * 重写方法：更新各状态的海拔动画。
     */
    @Override
    public final void this__2(float elevation, float translationZ, float firstStateTranslationZ) {
        int sdkInt = Build.VERSION.SDK_INT;

        // 仅当当前仍使用本类创建的状态动画器时才重新配置
        if (if__16.getStateListAnimator() == shadowStateAnimator) {
            // A new animator is built only while the view still holds the one this class set; any
            // other StateListAnimator on the view is left alone.
            StateListAnimator newAnimator = new StateListAnimator();

            // Only this state uses firstStateTranslationZ, and the next three share translationZ.
            // StateListAnimator picks the first matching state, so the order of addState calls
            // decides which animator runs.
            newAnimator.addState(new_.if__4, createElevationAnimator(elevation, firstStateTranslationZ));

            newAnimator.addState(new_.do__3, createElevationAnimator(elevation, translationZ));
            newAnimator.addState(new_.for__4, createElevationAnimator(elevation, translationZ));
            newAnimator.addState(new_.new__4, createElevationAnimator(elevation, translationZ));

            // 创建动画集，用于组合海拔值和平移 Z 轴动画
            AnimatorSet animatorSet = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList<>();

            // 添加海拔值动画，立即生效
            animators.add(ObjectAnimator.ofFloat(this.if__16, "elevation", elevation).setDuration(0));

            // API 24 及以下额外添加一段从当前 Z 值开始的过渡动画
            if (sdkInt <= 24) {
                // Up to SDK 24 the sequence first animates translationZ to its current value over
                // 100 ms. This holds it for 100 ms, so the settle to 0 ends after 200 ms instead
                // of 100 ms.
                animators.add(ObjectAnimator.ofFloat(this.if__16, View.TRANSLATION_Z,
                        this.if__16.getTranslationZ()).setDuration(100L));
            }

            // 添加平移 Z 轴动画，使其回到原点
            animators.add(ObjectAnimator.ofFloat(this.if__16, View.TRANSLATION_Z, 0.0f)
                    .setDuration(100L));

            // 播放动画集并设置插值器
            animatorSet.playSequentially(animators.toArray(new Animator[0]));
            animatorSet.setInterpolator(new_.if__3);

            newAnimator.addState(new_.try__3, animatorSet);

            // The last state sets both elevation and translationZ to 0.
            newAnimator.addState(new_.var_2, createElevationAnimator(0.0f, 0.0f));

            // 更新成员变量并应用新的状态动画器
            shadowStateAnimator = newAnimator;

            this.if__16.setStateListAnimator(newAnimator);
        }

        // 更新阴影和内边距
        if (usesCompatPadding()) {
            return__2();
        }
    }

    /**
     * 重写方法：测量内边距。
     */
    @Override
    public final void var(Rect outRect) {
        if (((FloatingActionButton.do_) if__17).this$0.if__7) {
            super.var(outRect);
        } else if (if__12 && if__16.getSizeDimension() < 0) {
            // A negative size is negated and halved, giving the same padding on every side: -40
            // gives 20, and -41 also gives 20 because of integer division.
            int maxRadius = 0 - if__16.getSizeDimension();
            int padding = maxRadius / 2;
            outRect.set(padding, padding, padding, padding);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public final void case__2() {
        return__2();
    }

    /**
     * 是否需要在海拔变化后刷新阴影和内边距。
     */
    public final boolean usesCompatPadding() {
        // This must match the branches of var(Rect). It is true exactly when that method does not
        // set zero padding.
        return ((FloatingActionButton.do_) if__17).this$0.if__7 ||
                (if__12 && if__16.getSizeDimension() < 0);
    }

    /**
     * 辅助方法：创建海拔值与平移 Z 轴的组合动画。
     */
    public final AnimatorSet createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();
        // Elevation jumps at once with duration 0 while translationZ eases over 100 ms, and both
        // start together.
        set.play(ObjectAnimator.ofFloat(if__16, "elevation", elevation).setDuration(0))
                .with(ObjectAnimator.ofFloat(if__16, View.TRANSLATION_Z, translationZ).setDuration(100L));
        set.setInterpolator(new_.if__3);
        return set;
    }

    @Override
    public final void class__3() { }

    @Override
    public final void else__2(int[] iArr) { }

    @Override
    public final void while__2() { }

    @Override
    public final float try__2() {
        // Returns the view's elevation only, without its translationZ.
        return if__16.getElevation();
    }
}
