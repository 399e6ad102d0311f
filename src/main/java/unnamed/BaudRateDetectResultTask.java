package unnamed;

/**
 * Applies one baud rate detection result to the activity.
 */
public final class BaudRateDetectResultTask implements Runnable {
    public final CanUpgradeActivity host;
    public final int detectedBaud;
    public final byte[] data;
    public final int baudIndex;

    public BaudRateDetectResultTask(int detectedBaud, int baudIndex, CanUpgradeActivity activity, byte[] bytes) {
        this.host = activity;
        this.detectedBaud = detectedBaud;
        this.data = bytes;
        this.baudIndex = baudIndex;
    }

    @Override
    public final void run() {
        CanUpgradeActivity activity = this.host;
        activity.detecting = false;
        // When cancelRequested is set, the result is dropped and the flow reports CANCEL.
        if (activity.cancelRequested) {
            activity.setStatus("CANCEL");
            activity.onCloudLoaded(true);
            return;
        }
        // A detected baud of -1 means detection failed. Any other baud is reported as detected, and
        // sending the payload starts at baudIndex.
        if (detectedBaud == -1) {
            activity.baudDetectFailed = true;
            activity.statusDetail = "未能自动检测到波特率，请检查设备连接、设备上电状态后重试。";
            activity.setStatus("FAIL");
        } else {
            activity.onBaudRateDetected(detectedBaud);
            activity.skipNextStart = true;
            activity.baudDetectFailed = false;
            activity.startBinSend(baudIndex, data);
        }
    }
}
