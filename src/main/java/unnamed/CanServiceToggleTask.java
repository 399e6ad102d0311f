/*
 * Switches a CAN service on or off from a worker thread, then reopens the activity's CAN bus. run
 * releases the bus, runs a setprop plus start or stop command, polls the service state until it
 * matches or a deadline passes, and checks both properties. It then waits and retries bus init. It
 * shares the activity's canBus, canCount, canBaudrate and canPort, and every path, including a
 * thrown error, ends by posting one ServiceToggleResult to the UI thread.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Button;

import com.ralvidor.candemo.infrastructure.can.CompatibleCanBus;

import java.io.File;

/**
 * CanServiceToggleTask — CAN 服务启停核心任务。
 */
public final class CanServiceToggleTask implements Runnable {
    public final CanUpgradeActivity activity;
    public final boolean enable;
    public final Button button;
    public final Runnable onComplete;

    /**
     * onComplete is declared as ExtractTask but stored as a Runnable, so ExtractTask must be
     * assignable to Runnable.
     */
    public CanServiceToggleTask(CanUpgradeActivity activity, boolean enable, Button button, ExtractTask onComplete) {
        this.activity = activity;
        this.enable = enable;
        this.button = button;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        // Stays null only when nothing throws and bus init succeeds on the first try; otherwise it
        // carries a bus error or the caught exception text.
        String resultText = null;
        boolean canInitSuccess = false;
        boolean canInitAttempted = false;
        try {
            if (activity.canBus != null) {
                // release leaves the field set, so the init below reuses this same object instead
                // of building a new one.
                activity.canBus.release();
            }
            String value = enable ? "enable" : "disable";
            String serviceAction = enable ? "start cpcomm_mcu_server" : "stop cpcomm_mcu_server";
            String shellCmd = "setprop persist.hw.mcuCan.server " + value + "; " + serviceAction;
            File suFile = new File("/system/xbin/su");
            String[] execCmd = suFile.canExecute() ?
                    new String[]{"/system/xbin/su", "0", "sh", "-c", shellCmd} :
                    new String[]{"sh", "-c", shellCmd};
            Process process = Runtime.getRuntime().exec(execCmd);
            int exitCode = process.waitFor();
            process.destroy();
            if (exitCode != 0) {
                throw new IllegalStateException("服务命令退出码 " + exitCode);
            }
            String expectedState = enable ? "running" : "stopped";
            // Polling every 100 ms allows about 50 checks when enabling (5000 ms) and 20 when
            // disabling (2000 ms); a timeout ends the loop quietly and leaves the decision to the
            // check below.
            long timeoutMs = enable ? 5000L : 2000L;
            long endTime = SystemClock.elapsedRealtime() + timeoutMs;
            while (!expectedState.equalsIgnoreCase(
                    FormatUtil.getProperty("init.svc.cpcomm_mcu_server", "unknown"))
                    && SystemClock.elapsedRealtime() < endTime) {
                Thread.sleep(100L);
            }
            String persistVal = FormatUtil.getProperty("persist.hw.mcuCan.server", "unknown");
            String initState = FormatUtil.getProperty("init.svc.cpcomm_mcu_server", "unknown");
            // Enable needs "enable" and "running", disable needs "disable" and "stopped", compared
            // case-insensitively.
            if (!value.equalsIgnoreCase(persistVal) || !expectedState.equalsIgnoreCase(initState)) {
                throw new IllegalStateException("cpcomm_mcu_server 状态异常 " + persistVal + "/" + initState);
            }
            // 服务状态确认后，后续任何结果都视为已尝试初始化 CAN
            canInitAttempted = true;
            Thread.sleep(enable ? 200L : 800L);
            if (activity.canBus == null) {
                Context context = activity.getApplicationContext();
                FrameForwarder callback = new FrameForwarder(activity, 1);
                activity.canBus = new CompatibleCanBus(context, callback);
            }
            // Enable tries twice with one 300 ms pause; disable tries three times with two 600 ms
            // pauses, with no pause after the last attempt.
            int retryCount = enable ? 2 : 3;
            for (int attempt = 1; attempt <= retryCount; attempt++) {
                canInitSuccess = activity.canBus.init(activity.canBaudrate, activity.canPort);
                if (canInitSuccess) break;
                // If a later attempt succeeds, the text from the earlier failure is still passed
                // on alongside canInitSuccess true.
                resultText = activity.canBus.getLastError();
                if (attempt < retryCount) {
                    Thread.sleep(enable ? 300L : 600L);
                }
            }
            activity.canCount = activity.canBus.getCanCount();
            if (!canInitSuccess && resultText == null) {
                resultText = activity.canBus.getLastError();
            }
        } catch (Throwable errorThrown) {
            // Catching Throwable also covers interrupted sleeps; the text becomes, for example,
            // "IllegalStateException: 服务命令退出码 1", or just the class name when there is no message.
            String errorMsg = errorThrown.getMessage();
            resultText = errorMsg == null
                    ? errorThrown.getClass().getSimpleName()
                    : errorThrown.getClass().getSimpleName() + ": " + errorMsg;
        }
        activity.runOnUiThread(new ServiceToggleResult(button, activity, onComplete, resultText, canInitSuccess, canInitAttempted, enable));
    }
}
