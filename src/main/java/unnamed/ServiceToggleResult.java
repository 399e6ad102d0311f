package unnamed;

import android.widget.Button;
import android.widget.Toast;

/**
 * Posts the outcome of the MCU service switch (CanServiceToggleTask): restores the button, logs
 * one line naming the error if any, then runs the completion (the dialog's refreshers).
 */
public final class ServiceToggleResult implements Runnable {
    public final Button button;
    public final CanUpgradeActivity activity;
    public final Runnable onComplete;
    public final String resultText;
    public final boolean canInitSuccess;
    public final boolean canInitAttempted;
    public final boolean enable;

    public ServiceToggleResult(Button button, CanUpgradeActivity activity, Runnable onComplete, String resultText,
            boolean canInitSuccess, boolean canInitAttempted, boolean enable) {
        this.button = button;
        this.activity = activity;
        this.onComplete = onComplete;
        this.resultText = resultText;
        this.canInitSuccess = canInitSuccess;
        this.canInitAttempted = canInitAttempted;
        this.enable = enable;
    }

    @Override
    public void run() {
        button.setEnabled(true);
        // The label follows the property, so a failed switch keeps offering the same action.
        button.setText("enable".equalsIgnoreCase(FormatUtil.getProperty("persist.hw.mcuCan.server", "enable")) ? "关闭MCU服务" : "开启MCU服务");
        String action = enable ? "开启" : "关闭";
        String message;
        if (canInitSuccess) {
            message = "MCU 服务已" + action + "，CAN 已重新初始化：" + activity.canBus.getTransportName();
        } else if (canInitAttempted) {
            message = "MCU 服务已" + action + "，CAN 初始化失败：" + resultText;
        } else {
            message = "MCU 服务" + action + "失败：" + resultText;
        }
        activity.appendConsole(message + "\n");
        if (!canInitSuccess) {
            activity.lastError = resultText;
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        onComplete.run();
    }
}
