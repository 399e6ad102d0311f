package unnamed;

/**
 * Applies one baud rate detection result to the activity.
 */
public final class BaudRateDetectResultTask implements Runnable {
    public final CanUpgradeActivity host;
    public final int resultCode;
    public final byte[] data;
    public final int baudRate;

    public BaudRateDetectResultTask(int code, int rate, CanUpgradeActivity activity, byte[] bytes) {
        this.host = activity;
        this.resultCode = code;
        this.data = bytes;
        this.baudRate = rate;
    }

    @Override
    public final void run() {
        CanUpgradeActivity activity = this.host;
        int code = this.resultCode;
        byte[] payload = this.data;
        int rate = this.baudRate;
        activity.detecting = false;
        // When buildButtonBackground is set, the result is dropped and the flow reports CANCEL.
        if (activity.buildButtonBackground) {
            activity.setStatus("CANCEL");
            activity.onCloudLoaded(true);
            return;
        }
        // A code of -1 means detection failed. Any other code is reported as detected, and sending
        // the payload starts at rate.
        if (code == -1) {
            activity.binDetectDone = true;
            activity.statusDetail = "未能自动检测到波特率，请检查设备连接、设备上电状态后重试。";
            activity.setStatus("FAIL");
        } else {
            activity.onBaudRateDetected(code);
            activity.skipNextStart = true;
            activity.binDetectDone = false;
            activity.startBinSend(rate, payload);
        }
    }
}
