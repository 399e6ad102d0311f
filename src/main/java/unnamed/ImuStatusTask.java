/*
 * A single Runnable type posted to the UI thread to carry out one of several screen updates. The
 * action field selects the update, and value carries a status code, a baud value or a step index
 * depending on the action. Action 0 reports an IMU refusal, action 1 reports IMU acceptance and
 * schedules action 3 for the same value, and action 3 applies that baud locally and announces it.
 * Action 2 redraws the four upgrade step icons and their three connecting lines. Action 4 and any
 * other code report a stress failure.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import java.util.Locale;

/**
 * Every field is final. The constructor takes (activity, value, action), an order different from
 * the field declarations.
 */
public final class ImuStatusTask implements Runnable {
    public final int action;
    public final CanUpgradeActivity activity;
    public final int value;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0: {
                CanUpgradeActivity canUpgradeActivity = this.activity;
                int value = this.value;
                // Codes 1 to 4 map to fixed messages: command error, baud parameter error, device
                // busy, flash save failed. Any other code is shown as uppercase hex, so 10 becomes
                // "状态码0xA" and 255 becomes "状态码0xFF". Locale.US keeps the upper-casing independent
                // of the device locale.
                String str = new StringBuilder().append("IMU拒绝切换：")
                        .append(value != 1 ? value != 2 ? value != 3 ? value != 4 ? new StringBuilder("状态码0x")
                        .append(Integer.toHexString(value).toUpperCase(Locale.US)).toString() : "Flash保存失败" : "设备忙" : "波特率参数错误" : "命令错误").toString();
                canUpgradeActivity.setProgressLabel(str, -2937041);
                canUpgradeActivity.appendConsole(str + "\n");
                Toast.makeText(canUpgradeActivity, str, Toast.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                CanUpgradeActivity canUpgradeActivity = this.activity;
                int value = this.value;
                canUpgradeActivity.setProgressLabel("IMU应答成功，正在同步本机…", -13730510);
                canUpgradeActivity.appendConsole("IMU accepted " + CanUpgradeActivity.baudLabel(value) + ".\n");
                // Chains to action 3 with the same value after 80 ms on uiHandler, so the local
                // switch happens only after the acceptance message has been posted.
                canUpgradeActivity.uiHandler.postDelayed(new ImuStatusTask(canUpgradeActivity, value, 3), 80L);
                return;
            }
            case 2: {
                CanUpgradeActivity canUpgradeActivity = this.activity;
                int step = this.value;
                // The same step index is compared against stage numbers 0 to 3; updateStepIcon
                // decides each icon's look from that pair.
                CanUpgradeActivity.updateStepIcon(canUpgradeActivity.stepIconDownload, canUpgradeActivity.stepTextDownload, step, 0);
                CanUpgradeActivity.updateStepIcon(canUpgradeActivity.stepIconVerify, canUpgradeActivity.stepTextVerify, step, 1);
                CanUpgradeActivity.updateStepIcon(canUpgradeActivity.stepIconWrite, canUpgradeActivity.stepTextWrite, step, 2);
                CanUpgradeActivity.updateStepIcon(canUpgradeActivity.stepIconReboot, canUpgradeActivity.stepTextReboot, step, 3);
                View line1 = canUpgradeActivity.stepLine1;
                boolean line1Done = step > 0;
                if (line1 != null) {
                    line1.setBackgroundColor(line1Done ? -3755530 : -2633242);
                }
                View line2 = canUpgradeActivity.stepLine2;
                boolean line2Done = step > 1;
                if (line2 != null) {
                    line2.setBackgroundColor(line2Done ? -3755530 : -2633242);
                }
                View line3 = canUpgradeActivity.stepLine3;
                boolean line3Done = step > 2;
                if (line3 != null) {
                    line3.setBackgroundColor(line3Done ? -3755530 : -2633242);
                    return;
                }
                return;
            }
            case 3: {
                CanUpgradeActivity canUpgradeActivity = this.activity;
                int value = this.value;
                // The local CAN rate is changed before the message is built, so the message is
                // shown only after setLocalCan returns.
                canUpgradeActivity.setLocalCan(value);
                String message = "IMU与本机已切换到 " + CanUpgradeActivity.baudLabel(value);
                canUpgradeActivity.setProgressLabel(message, -13730510);
                canUpgradeActivity.appendConsole(message + "\n");
                Toast.makeText(canUpgradeActivity, message, Toast.LENGTH_SHORT).show();
                return;
            }
            // Action 4 and the default branch do the same thing, so any unknown action code also
            // reports a stress failure.
            case 4: {
                CanUpgradeActivity.showStressFailure(this.activity, this.value);
                return;
            }
            default: {
                CanUpgradeActivity.showStressFailure(this.activity, this.value);
                return;
            }
        }
    }

    public ImuStatusTask(CanUpgradeActivity canUpgradeActivity, int value, int action) {
        this.action = action;
        this.activity = canUpgradeActivity;
        this.value = value;
    }

}
