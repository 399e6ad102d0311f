package unnamed;

import android.widget.Toast;

/**
 * UI steps of the upgrade flow, picked by kind: 5 re-enables the send buttons, 10 reports that
 * /sdcard cannot be read, 13 starts the next stress run, 14 to 16 show the stress count, 17
 * reports a failed extraction.
 */
public final class StatusTask implements Runnable {
    public final CanUpgradeActivity activity;
    public final int kind;

    public StatusTask(CanUpgradeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        CanUpgradeActivity activity = this.activity;
        switch (kind) {
            case 5:
                activity.setSendButtonsEnabled(true);
                break;
            case 10:
                Toast.makeText(activity, "无法读取 /sdcard", Toast.LENGTH_SHORT).show();
                break;
            case 13:
                activity.loadAssetFirmware();
                break;
            case 17:
                Toast.makeText(activity, "解压失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                activity.setProgressLabel("压力测试：已成功 " + activity.stressCount + " 次", 0xFF2F67E8);
                break;
        }
    }
}
