/*
 * Click handler that sets a shared IMU target rate: it writes 125 or 500 into valueHolder[0], runs
 * afterAction, then shows the chosen target on the activity's progress label.
 */
package unnamed;

import android.view.View;

/**
 * ImuRateClickListener — IMU 目标采样率切换按钮的共用点击监听器。
 */
public final class ImuRateClickListener implements View.OnClickListener {

    public final int rateIndex; // 0=125K, 其他=500K
    public final CanUpgradeActivity activity;
    public final int[] valueHolder;
    public final Runnable afterAction;

    /**
     * afterAction is stored as Runnable, so the UpdateDialogTask argument must be assignable to
     * Runnable.
     */
    public ImuRateClickListener(CanUpgradeActivity activity, int[] valueHolder, UpdateDialogTask afterAction, int rateIndex) {
        this.rateIndex = rateIndex;
        this.activity = activity;
        this.valueHolder = valueHolder;
        this.afterAction = afterAction;
    }

    @Override
    public final void onClick(View view) {
        switch (rateIndex) {
            case 0:
                valueHolder[0] = 125;
                // afterAction runs after the write, so it already sees the new value in
                // valueHolder[0]; the label changes last.
                afterAction.run();
                activity.setProgressLabel("IMU目标：125K", -13670424);
                break;
            default:
                valueHolder[0] = 500;
                afterAction.run();
                activity.setProgressLabel("IMU目标：500K", -13670424);
                break;
        }
    }
}
