/*
 * Runs the main screen of a CAN tool. It opens a CompatibleCanBus on a background thread, logs
 * traffic to a console, and holds GPIO and manual PWM outputs by resending frames every 80 ms. It
 * also handles IMU baud switch answers and upgrades a device's firmware over CAN. Every received
 * frame passes through handleFrame, which counts it, may log it, queues device answers for the
 * upgrade and settles a pending IMU switch. An upgrade validates an Intel HEX image, finds the
 * device's baud by echo, then sends START, DATA and END frames, each waiting up to 500 ms on a
 * blocking queue off the UI thread. Console text is buffered under a lock and reaches the views at
 * most every 50 ms. The class also reads firmware packages from zip files and installs downloaded
 * app updates.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ralvidor.candemo.R;
import com.ralvidor.candemo.infrastructure.can.CanRxRateMeter;
import com.ralvidor.candemo.infrastructure.can.CompatibleCanBus;
import common.CanCodes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * The main screen (EntryActivity).
 */
public class CanUpgradeActivity extends BaseActivity {
    // ==== main screen and CAN debug dialog ====
    /**
     * CAN ids of the box's peers: the device (CONTROL_ID), the IMU (IMU_ID, answering on the
     * next id, with IMU_ECHO and IMU_SIGNATURE as its command bytes) and the manual PWM.
     */
    public static final int PWM_CMD_ID = 0x300;
    /**
     * The IMU answers on IMU_ID + 1 (0x201), and the device's upgrade answers come on CONTROL_ID +
     * 1 (0x101).
     */
    public static final int IMU_ID = 0x200;
    public static final int CONTROL_ID = 0x100;
    public static final int IMU_ECHO = 0x55;
    public static final int IMU_SIGNATURE = 0xAA;

    /**
     * Bound to the main looper, so everything posted here runs on the UI thread; onDestroy removes
     * all its pending posts.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the UI thread but read from the init thread and the receive path.
     */
    public volatile CompatibleCanBus canBus;
    public CompatibleCanBus canTransport;
    /**
     * Channel for every outgoing frame; it starts at 0 and is also passed to init.
     */
    public volatile int canPort;
    /**
     * In kbps; starts at 250 and changes through setLocalCan and baud detection.
     */
    public volatile int canBaudrate = 250;
    /**
     * Filled in by the init thread after init, whether or not init succeeded.
     */
    public int canCount;
    public volatile String lastError;
    /**
     * Set first in onDestroy, so periodic tasks such as rxRateTicker stop rescheduling themselves.
     */
    public volatile boolean destroyed;
    /** RX frames go to the console while the debug dialog is open, or while an upgrade runs. */
    public volatile boolean rxLogEnabled;
    /**
     * Turned on at each upgrade start so that device answers appear in the console.
     */
    public volatile boolean canLogEnabled;
    /** API 23 only: the bus runs over direct SPI instead of UART / Guard. */
    public boolean useSpi;
    public String transportMode;
    public TextView progressLabel;
    public TextView consoleText;
    public ScrollView consoleScroll;
    public TextView rxRateText;
    public final CanRxRateMeter rxRateMeter = new CanRxRateMeter();
    /**
     * Shared by every thread that logs; each access takes its monitor, since frames arrive off the
     * UI thread.
     */
    private final StringBuilder consoleLog = new StringBuilder();
    /**
     * True while a flush is posted, so a burst of appends posts one flush rather than one per
     * line.
     */
    private boolean consoleFlushPending;

    /** IMU SET_BAUD: the answer awaited, the target baud and the code the IMU must echo. */
    public volatile boolean detectPending;
    /**
     * handleFrame compares the IMU's echoed byte 4 with expectedBaudCode and, on a match, passes
     * imuTargetBaud on.
     */
    public volatile int imuTargetBaud;
    public volatile int expectedBaudCode;
    /**
     * Does something only if the switch is still pending: handleFrame clears detectPending and
     * removes this task when an answer comes, so a late run is silent.
     */
    public final Runnable watchdogTask = () -> {
        if (detectPending) {
            detectPending = false;
            setProgressLabel("IMU无应答", 0xFFD32F2F);
            appendConsole("IMU SET_BAUD: no answer in 800 ms.\n");
        }
    };

    /** The GPIO pin held high and the manual PWM level held, 0 when none; resent every 80 ms. */
    public int pressedPin;
    public int pwmLevel;
    /**
     * While a pin is held, sends a one-byte frame of 1 to the pin's id on canPort and reposts
     * itself after 80 ms; once releaseGpio zeroes pressedPin the next run ends the loop.
     */
    public final Runnable gpioRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressedPin != 0) {
                sendCanFrame(canPort, pressedPin, false, 1, new byte[]{1});
                uiHandler.postDelayed(this, 80L);
            }
        }
    };
    /**
     * Same loop for PWM: resends the held level to PWM_CMD_ID every 80 ms until pwmLevel is 0.
     */
    public final Runnable pwmRunnable = new Runnable() {
        @Override
        public void run() {
            if (pwmLevel != 0) {
                sendPwmLevel(pwmLevel);
                uiHandler.postDelayed(this, 80L);
            }
        }
    };
    /**
     * Shows the receive rate every 500 ms while rx logging is on and the activity is alive; once
     * either turns false it stops and must be posted again to restart.
     */
    public final Runnable rxRateTicker = new Runnable() {
        @Override
        public void run() {
            if (rxRateText != null) {
                rxRateText.setText("RX " + rxRateMeter.getHz(SystemClock.elapsedRealtime()) + " 帧/秒");
            }
            if (rxLogEnabled && !destroyed) {
                uiHandler.postDelayed(this, 500L);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressLabel = findViewById(R.id.main_progress_label);
        consoleText = findViewById(R.id.main_console_text);
        consoleScroll = findViewById(R.id.main_console_scroll);
        // A long press on the title opens the CAN debug dialog.
        findViewById(R.id.main_title).setOnLongClickListener(new CanDebugLongClickListener(this));
        bindUpgradePanel();
        canBus = new CompatibleCanBus(getApplicationContext(), new FrameForwarder(this, 0));
        // Read now and again after init finishes, so transportMode reflects the bus after init.
        transportMode = readTransportMode();
        // Init runs on its own thread so the UI thread never waits on it; its result surfaces only
        // through fields and the console.
        new Thread(() -> {
            boolean ok = canBus.init(canBaudrate, canPort);
            canCount = canBus.getCanCount();
            if (!ok) {
                lastError = canBus.getLastError();
            }
            transportMode = readTransportMode();
            appendConsole(ok ? "CAN ready: " + canBus.getTransportName() + " " + baudLabel(canBaudrate) + ".\n"
                    : "CAN init failed: " + lastError + "\n");
        }, "can-init").start();
        // The app update check (UpgradeTask kind 6) runs in parallel on another thread.
        new Thread(new UpgradeTask(this, 6), "app-update-check").start();
    }

    @Override
    protected void onDestroy() {
        // Set before the posts are cleared, so a callback already running sees it and does not
        // repost.
        destroyed = true;
        // Null removes every pending callback and message, including the GPIO, PWM, watchdog and
        // ticker loops.
        uiHandler.removeCallbacksAndMessages(null);
        if (canBus != null) {
            canBus.release();
        }
        super.onDestroy();
    }

    public CompatibleCanBus currentCanTransport() {
        return canBus;
    }

    public String readTransportMode() {
        return canBus == null ? "未初始化" : canBus.getTransportName();
    }

    /** Sends one frame; a failure keeps the bus's error in lastError. */
    public boolean sendCanFrame(int port, int id, boolean extended, int dlc, byte[] data) {
        // The volatile field is read once, so a concurrent change cannot swap buses in mid-call.
        CompatibleCanBus bus = canBus;
        if (bus == null) {
            lastError = "CAN未初始化";
            return false;
        }
        // Never sent as a remote request; callers choose only port, id, format, length and data.
        boolean ok = bus.sendFrame(port, id, extended, false, dlc, data);
        if (!ok) {
            lastError = bus.getLastError();
        }
        return ok;
    }

    public String getLastError() {
        return lastError == null ? "unknown" : lastError;
    }

    /** Every received frame: counted for the rx rate, logged while enabled, IMU answers handled. */
    public static void handleFrame(CanUpgradeActivity activity, int channel, int id, boolean extended, boolean remote, int dlc, byte[] data) {
        // Counted whether or not logging is on, so the rate display stays right with the console
        // quiet.
        activity.rxRateMeter.record(SystemClock.elapsedRealtime());
        if (activity.rxLogEnabled || activity.canLogEnabled) {
            activity.logFrame(id, dlc, "RX", data);
        }
        // Every frame is offered to the upgrade; onUpgradeFrame keeps only those on CONTROL_ID +
        // 1.
        activity.onUpgradeFrame(id, data);
        // An IMU answer must be a standard frame on 0x201 that starts with 0xA5 and arrives while
        // a switch is awaited; dlc >= 5 is checked before bytes 3 and 4 are read.
        if (id == IMU_ID + 1 && !extended && dlc >= 5 && (data[0] & 0xFF) == 0xA5 && activity.detectPending) {
            // The flag is cleared and the watchdog removed before posting, so no timeout message
            // can follow a received answer.
            activity.detectPending = false;
            activity.uiHandler.removeCallbacks(activity.watchdogTask);
            int status = data[3] & 0xFF;
            int code = data[4] & 0xFF;
            // A non-zero status goes to ImuStatusTask kind 0. Status 0 with the wrong echoed code
            // runs UpgradeTask kind 7. Status 0 with code equal to expectedBaudCode passes
            // imuTargetBaud to ImuStatusTask kind 1.
            activity.runOnUiThread(status != 0 ? new ImuStatusTask(activity, status, 0)
                    : code != activity.expectedBaudCode ? new UpgradeTask(activity, 7)
                    : new ImuStatusTask(activity, activity.imuTargetBaud, 1));
        }
    }

    /**
     * Example: id 0x201, dlc 3, bytes A5 00 01 gives "RX 0x201 [3] A5 00 01"; bytes past data's
     * length are not printed even if dlc claims more.
     */
    public void logFrame(int id, int dlc, String prefix, byte[] data) {
        StringBuilder line = new StringBuilder(prefix).append(" 0x").append(Integer.toHexString(id).toUpperCase(Locale.US))
                .append(" [").append(dlc).append("]");
        for (int i = 0; i < dlc && data != null && i < data.length; i++) {
            line.append(String.format(Locale.US, " %02X", data[i] & 0xFF));
        }
        appendConsole(line.append("\n").toString());
    }

    /** Adds text to the console log from any thread; the views show it at the next flush. */
    public void appendConsole(String text) {
        // Receive and worker threads call this, so only the buffer is touched here; the views
        // change in flushConsoleNow, which is posted to the UI thread.
        synchronized (consoleLog) {
            consoleLog.append(text);
        }
        scheduleConsoleFlush();
    }

    public void clearConsole() {
        synchronized (consoleLog) {
            consoleLog.setLength(0);
        }
        // Flushes at once instead of scheduling, so the views clear immediately.
        flushConsoleNow();
    }

    public void scheduleConsoleFlush() {
        synchronized (consoleLog) {
            // Only the first append after a flush posts one; later appends within the 50 ms are
            // shown by that same flush.
            if (consoleFlushPending) {
                return;
            }
            consoleFlushPending = true;
        }
        uiHandler.postDelayed(this::flushConsoleNow, 50L);
    }

    /** Shows the whole log in the current console view and scrolls it to the end. */
    public void flushConsoleNow() {
        String text;
        synchronized (consoleLog) {
            // The flag is cleared under the lock together with the snapshot, so an append after
            // this point posts a fresh flush and is not lost.
            consoleFlushPending = false;
            text = consoleLog.toString();
        }
        if (consoleText != null) {
            consoleText.setText(text);
        }
        if (consoleScroll != null) {
            ScrollView scroll = consoleScroll;
            // Scrolling is posted so that it runs after the new text is laid out.
            scroll.post(() -> scroll.fullScroll(ScrollView.FOCUS_DOWN));
        }
    }

    public void setProgressLabel(String text, int color) {
        if (progressLabel != null) {
            progressLabel.setText(text);
            progressLabel.setTextColor(color);
        }
    }

    /**
     * Example: 250 gives 250K.
     */
    public static String baudLabel(int baud) {
        return baud + "K";
    }

    /** The local bus follows a new baud rate (host buttons, device and IMU switches). */
    public void setLocalCan(int baud) {
        // The field changes even if the bus refuses the rate; a failure is only logged.
        canBaudrate = baud;
        CompatibleCanBus bus = canBus;
        if (bus != null && !bus.setBaudrate(baud)) {
            lastError = bus.getLastError();
            appendConsole("Local baud " + baudLabel(baud) + " failed: " + lastError + "\n");
        }
    }

    /** Device SET_BAUD: [01, kbps hi, kbps lo, 0, 0, 0, 0, sum of bytes 0..6]. */
    public static byte[] buildSetBaudFrame(int baud) {
        // Example for 500 kbps: 500 = 0x01F4, giving 01 01 F4 00 00 00 00 and checksum 0x01 + 0x01
        // + 0xF4 = 0xF6.
        byte[] frame = {1, (byte) (baud >> 8), (byte) baud, 0, 0, 0, 0, 0};
        int sum = 0;
        for (int i = 0; i < 7; i++) {
            sum += frame[i] & 0xFF;
        }
        // Only the low eight bits of the sum are kept.
        frame[7] = (byte) sum;
        return frame;
    }

    public static String dirLabel(int level) {
        // Levels 4, 16 and 8 have their own labels; any other level, 0 included, gives right-down.
        return level == 4 ? "left-up" : level == 16 ? "right-up" : level == 8 ? "left-down" : "right-down";
    }

    public boolean sendPwmLevel(int level) {
        // A single byte, so a level above 255 keeps only its low byte.
        return sendCanFrame(canPort, PWM_CMD_ID, false, 1, new byte[]{(byte) level});
    }

    public void stopManualPwm() {
        // The loop is cancelled first, so no queued resend can follow the stop frame.
        uiHandler.removeCallbacks(pwmRunnable);
        // Nothing is sent when no level is held, so repeated stops send only one zero frame.
        if (pwmLevel == 0) {
            return;
        }
        pwmLevel = 0;
        boolean ok = sendPwmLevel(0);
        appendConsole(ok ? "Manual PWM stopped.\n" : "Manual PWM stop failed: " + getLastError() + "\n");
    }

    public void releaseGpio() {
        // Cancelled before the low frame goes out, so the loop cannot drive the pin high again
        // afterwards.
        uiHandler.removeCallbacks(gpioRunnable);
        int pin = pressedPin;
        if (pin == 0) {
            return;
        }
        pressedPin = 0;
        // Value 0 goes to the same id the hold loop used.
        boolean ok = sendCanFrame(canPort, pin, false, 1, new byte[]{0});
        appendConsole("GPIO LOW 0x" + Integer.toHexString(pin).toUpperCase(Locale.US)
                + (ok ? " released.\n" : " failed: " + getLastError() + "\n"));
    }

    public Button createGpioButton(String text, int pin) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnTouchListener(new GpioTouchListener(this, pin));
        return button;
    }

    public Button createPwmButton(String text, int level) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnTouchListener(new ManualPwmTouchListener(this, level));
        return button;
    }

    public LinearLayout.LayoutParams buttonLayoutParams() {
        // Zero width with weight 1 shares a row equally among its buttons; the margins are 4 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMargins(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));
        return params;
    }

    public int dpToPx(int dp) {
        // Example: 4 dp at density 2.0 gives 8 px; rounding keeps 4 dp at density 0.75 at 3 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
    // ==== end main screen ====

    // ==== firmware upgrade ====
    /*
     * Upgrade frames (standard ids, on canPort): the host sends on CONTROL_ID, byte 0 = command;
     * the device answers on CONTROL_ID + 1 with byte 0 = command | 0x80 (the echo comes back as
     * sent). sum32 = CanCodes.encode(image) (byte sum, big-endian).
     *   02 ECHO [02, sum32 b3..b0, len b2..b0]  baud detection, tried at 500, 250 and 125 kbps
     *   03 SIGNATURE [03]                        [83, 'R', 'D', boots, sum32 of the image held]
     *   10 START [10, len b3..b0]                [90, status]
     *   11 DATA [11, seq, up to 6 bytes]         [91, seq, status]
     *   12 END [12, sum32 b3..b0]                [92, status], the device then reboots
     * A status other than 0 fails the upgrade; no answer within 500 ms fails it too.
     */
    public static final int[] UPGRADE_BAUDS = {500, 250, 125};
    /**
     * The built-in image, used by the asset button and by stress runs.
     */
    public static final String ASSET_FIRMWARE = "firmware/test_fw.hex";
    /**
     * Answers queued by the receiving thread and drained by exchange on the worker thread; each
     * entry is a copy of the received array.
     */
    public final LinkedBlockingQueue<byte[]> upgradeAnswers = new LinkedBlockingQueue<>();
    /**
     * Upgrade state shared by the UI thread and the worker threads; startUpgrade resets the result
     * flags for each run.
     */
    public boolean stressRunning, firmwareLoading, upgradeDone, upgradeCancelled, baudDetectFailed, detecting;
    public boolean cloudLoaded, cancelRequested, skipNextStart;
    /**
     * progressTotalSteps scales updateProgress; at 100 a step is already a percent.
     */
    public int stressCount, detectedBaudIndex, progressTotalSteps = 100;
    public String deviceVersion, previousVersion, fwVersion, statusDetail, firmwareName;
    public byte[] firmwareData;
    public long upgradeStartMs;
    public File pendingFile;
    public CloudEntry cloudTreeRoot;
    public ProgressBar sendProgressBar;
    public TextView cloudMeta, upgradeStatusText, infoPill, sendProgressText;
    public Button stressButton, pickButton, packageButton, assetButton;
    public ImageView stepIconDownload, stepIconVerify, stepIconWrite, stepIconReboot;
    public TextView stepTextDownload, stepTextVerify, stepTextWrite, stepTextReboot;
    public View stepLine1, stepLine2, stepLine3;

    /** Finds the upgrade panel's views (layout upgrade_panel) and wires its buttons; onCreate calls it after setContentView. */
    public void bindUpgradePanel() {
        sendProgressBar = findViewById(R.id.upgrade_progress);
        sendProgressText = findViewById(R.id.upgrade_progress_text);
        cloudMeta = findViewById(R.id.upgrade_cloud_meta);
        upgradeStatusText = findViewById(R.id.upgrade_status);
        infoPill = findViewById(R.id.upgrade_info_pill);
        stepIconDownload = findViewById(R.id.step_icon_download);
        stepIconVerify = findViewById(R.id.step_icon_verify);
        stepIconWrite = findViewById(R.id.step_icon_write);
        stepIconReboot = findViewById(R.id.step_icon_reboot);
        stepTextDownload = findViewById(R.id.step_text_download);
        stepTextVerify = findViewById(R.id.step_text_verify);
        stepTextWrite = findViewById(R.id.step_text_write);
        stepTextReboot = findViewById(R.id.step_text_reboot);
        stepLine1 = findViewById(R.id.step_line_1);
        stepLine2 = findViewById(R.id.step_line_2);
        stepLine3 = findViewById(R.id.step_line_3);
        stressButton = findViewById(R.id.upgrade_stress_button);
        pickButton = findViewById(R.id.upgrade_pick_button);
        packageButton = findViewById(R.id.upgrade_package_button);
        assetButton = findViewById(R.id.upgrade_asset_button);
        // Kind 1 opens the file picker, the same kind startCloudRefresh runs when no package is
        // chosen.
        pickButton.setOnClickListener(v -> new UpgradeTask(this, 1).run());
        packageButton.setOnClickListener(v -> new UpgradeTask(this, 3).run());
        assetButton.setOnLongClickListener(new LongClickHandler(this));
        // The built-in image needs the six-digit code first: UpgradeTask kind 11 runs only once
        // the code dialog accepts.
        assetButton.setOnClickListener(v -> showCodeDialog(new UpgradeTask(this, 11)));
        // Only a request: the worker sees it at its next expectOk or detection step and stops
        // there.
        findViewById(R.id.upgrade_cancel_button).setOnClickListener(v -> cancelRequested = true);
        // Toggles stress mode; turning it on loads the built-in image, and loadFirmware starts an
        // upgrade at once.
        stressButton.setOnClickListener(v -> {
            stressRunning = !stressRunning;
            stressButton.setText(stressRunning ? "停止压测" : "压力测试");
            if (stressRunning) {
                stressCount = 0;
                loadAssetFirmware();
            }
        });
        // Kind 2 is the call startUpgrade and runUpgrade make with 1, 3 and 4 as they advance;
        // here it gets 0.
        new ImuStatusTask(this, 0, 2).run();
        refreshInfoPill();
    }

    /** The buttons that start an upgrade: off while one starts, on again when it ends. */
    public void setSendButtonsEnabled(boolean enabled) {
        pickButton.setEnabled(enabled);
        packageButton.setEnabled(enabled);
        assetButton.setEnabled(enabled);
    }

    public static boolean hasText(String text) {
        // Text that is only whitespace counts as empty.
        return text != null && !text.trim().isEmpty();
    }

    /** Takes the device's answers to the upgrade frames; handleFrame calls it for every received frame, on the receiving thread. */
    public void onUpgradeFrame(int id, byte[] data) {
        // A copy is queued, so later changes to the caller's array cannot alter an answer waiting
        // in the queue.
        if (id == CONTROL_ID + 1) upgradeAnswers.offer(data.clone());
    }

    /** Sends one upgrade frame and waits for its answer; null when it cannot be sent or none comes. */
    private byte[] exchange(byte[] frame) throws InterruptedException {
        // Stale answers from an earlier exchange are dropped before sending, so none can be taken
        // for this frame's answer.
        upgradeAnswers.clear();
        if (!sendCanFrame(canPort, CONTROL_ID, false, frame.length, frame)) return null;
        // One 500 ms budget covers the whole wait: each poll waits only for the time left, across
        // any unrelated answers.
        long end = System.currentTimeMillis() + 500L;
        for (long left = 500L; left > 0; left = end - System.currentTimeMillis()) {
            byte[] answer = upgradeAnswers.poll(left, TimeUnit.MILLISECONDS);
            // Byte 0 with its top bit cleared must equal the command: answer 0x90 matches START
            // 0x10, and the ECHO answer's unchanged 0x02 matches too.
            if (answer != null && answer.length > 0 && (answer[0] & 0x7F) == frame[0]) return answer;
        }
        return null;
    }

    /** Answer byte 1 must be 0 (ok); a missing answer times out. */
    private byte[] expectOk(byte[] frame) throws Exception {
        // Checked before every frame, so a cancel takes effect between DATA frames, not during a
        // wait.
        if (cancelRequested) {
            setStatus("CANCEL");
            throw new CancellationException();
        }
        byte[] answer = exchange(frame);
        if (answer == null) throw new TimeoutException();
        // For DATA, answer[1] holds the sequence and the status is answer[2]; a status such as 3
        // becomes the message "status 3".
        int status = frame[0] == 0x11 ? answer[2] : answer[1];
        if (status != 0) throw new IllegalStateException("status " + status);
        return answer;
    }

    /** Baud detection: sends ECHO at each rate; returns the rate that answered (kbps) or -1. */
    public int detectBaud(byte[] sum32, int length) throws InterruptedException {
        // The length takes three bytes, big-endian: a 0x012345-byte image ends the frame with 01
        // 23 45.
        byte[] echo = {0x02, sum32[0], sum32[1], sum32[2], sum32[3], (byte) (length >> 16), (byte) (length >> 8), (byte) length};
        // Tries 500, then 250, then 125; a cancel stops the search between rates.
        for (int i = 0; i < UPGRADE_BAUDS.length && !cancelRequested; i++) {
            // Switches the bus directly; canBaudrate stays as it is until onBaudRateDetected sets
            // it.
            canBus.setBaudrate(UPGRADE_BAUDS[i]);
            byte[] answer = exchange(echo);
            // The device must echo bytes 1 to 7 exactly; an answer of another length or content
            // fails that rate.
            if (answer != null && Arrays.equals(Arrays.copyOfRange(answer, 1, answer.length), Arrays.copyOfRange(echo, 1, 8))) {
                // Index into UPGRADE_BAUDS; for example, 1 means 250.
                detectedBaudIndex = i;
                return UPGRADE_BAUDS[i];
            }
        }
        return -1;
    }

    public void onBaudRateDetected(int kbps) {
        canBaudrate = kbps;
        appendConsole("Upgrade: device found at " + kbps + "K.\n");
        if (upgradeStatusText != null) upgradeStatusText.setText("检测到波特率 " + kbps + "K");
    }

    /** Starts the upgrade of the loaded image: baud detection first, then the send. */
    public void startUpgrade() {
        // A start is ignored while detection or a send runs, or when no image is loaded.
        if (detecting || firmwareLoading || firmwareData == null) return;
        detecting = true;
        // The chained assignment clears all four result flags for the new run.
        upgradeDone = upgradeCancelled = cancelRequested = baudDetectFailed = false;
        statusDetail = fwVersion = previousVersion = null;
        upgradeStartMs = System.currentTimeMillis();
        // Device traffic is logged for the whole run.
        canLogEnabled = true;
        new UpgradeTask(this, 8).run();
        new ImuStatusTask(this, 1, 2).run();
        setStatus("DETECTING");
        // Detection runs off the UI thread; BackgroundTaskRunnable in mode 0 receives the image.
        new Thread(new BackgroundTaskRunnable(0, 0, this, firmwareData), "fw-detect").start();
    }

    public void startBinSend(int baudIndex, byte[] image) {
        // Marks a send as running, which makes startUpgrade ignore new starts.
        firmwareLoading = true;
        canLogEnabled = true;
        new Thread(new BackgroundTaskRunnable(baudIndex, 1, this, image), "fw-send").start();
    }

    /** The send (off the UI thread): START, DATA frames with progress, END, then the new signature. */
    public void runUpgrade(int baudIndex, byte[] image) throws Exception {
        // The signature before writing is optional: a missing or short answer leaves
        // previousVersion unset and the upgrade goes on.
        byte[] before = exchange(new byte[]{0x03});
        if (before != null && before.length >= 8) previousVersion = signatureText(before);
        int n = image.length;
        // START carries the full length in 32 bits, big-endian: 1000 bytes give 00 00 03 E8.
        expectOk(new byte[]{0x10, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        // Ceiling division: 1000 bytes need (1000 + 5) / 6 = 167 frames, the last one carrying 4
        // bytes.
        int frames = (n + 5) / 6;
        for (int i = 0; i < frames; i++) {
            int len = Math.min(6, n - i * 6);
            byte[] frame = new byte[2 + len];
            frame[0] = 0x11;
            // The sequence is one byte, so it wraps: frame 256 carries 0 again.
            frame[1] = (byte) i;
            System.arraycopy(image, i * 6, frame, 2, len);
            expectOk(frame);
            // Percent of frames sent: frame 84 of 167 gives 8400 / 167 = 50.
            updateProgress((i + 1) * 100 / frames);
        }
        runOnUiThread(new ImuStatusTask(this, 3, 2));
        // The END checksum is computed over the same bytes that were sent.
        byte[] sum32 = CanCodes.encode(image);
        expectOk(new byte[]{0x12, sum32[0], sum32[1], sum32[2], sum32[3]});
        // Read after END; if no answer comes, fwVersion stays null.
        byte[] after = exchange(new byte[]{0x03});
        if (after != null && after.length >= 8) fwVersion = signatureText(after);
        runOnUiThread(new ImuStatusTask(this, 4, 2));
        upgradeDone = true;
        setStatus("SUCCESS");
    }

    private static String signatureText(byte[] s) {
        // Byte 3 is printed unsigned and bytes 4 to 7 as hex: bytes 05 00 00 12 34 give "#5
        // 00001234".
        return String.format(Locale.US, "#%d %02X%02X%02X%02X", s[3] & 0xFF, s[4], s[5], s[6], s[7]);
    }

    /** Shows an upgrade state; FAIL opens the fail dialog, SUCCESS the success step, CANCEL ends it quietly. */
    public void setStatus(final String status) {
        // Set at once, before any UI post, so the worker and callers see the cancel right away.
        if ("CANCEL".equals(status)) upgradeCancelled = true;
        runOnUiThread(() -> {
            if (upgradeStatusText != null) upgradeStatusText.setText(status);
            // Only FAIL adds statusDetail to the console line.
            appendConsole("Upgrade " + status + ("FAIL".equals(status) ? ": " + statusDetail : "") + "\n");
        });
        // Posted after the label update, so on the UI thread the dialog or success step follows
        // it.
        if ("FAIL".equals(status)) runOnUiThread(new DialogRunnable(this, 1, statusDetail));
        else if ("SUCCESS".equals(status)) runOnUiThread(new UpgradeTask(this, 16));
    }

    public void updateProgress(int step) {
        // Scaled by progressTotalSteps: step 50 of 200 total steps shows 25.
        runOnUiThread(new BackgroundTaskRunnable(sendProgressBar, step * 100 / progressTotalSteps, sendProgressText));
    }

    /** Step index before step: done (green); at step: active (blue); after: waiting (grey). */
    public static void updateStepIcon(ImageView icon, TextView text, int step, int index) {
        // Example: at step 2, indexes 0 and 1 show as done, 2 as active and 3 as waiting.
        int color = index < step ? 0xFF2E7D32 : index == step ? 0xFF2F67E8 : 0xFFBDBDBD;
        if (icon != null) icon.setColorFilter(color);
        if (text != null) text.setTextColor(color);
    }

    /** A stress run failed: stress mode ends and the number of good cycles is shown. */
    public static void showStressFailure(CanUpgradeActivity activity, int cycles) {
        activity.setProgressLabel("压力测试失败：已成功 " + cycles + " 次", 0xFFD32F2F);
        activity.stressButton.setText("压力测试");
    }

    public void refreshInfoPill() {
        if (infoPill != null) {
            // Shows the loaded image's name and size in bytes, or a placeholder when none is
            // loaded.
            infoPill.setText(firmwareData == null ? "未选择固件" : firmwareName + " · " + firmwareData.length + " B");
        }
    }

    public void setCloudLoading(boolean loading) {
        // A placeholder while loading; afterwards the package's file name, or nothing when there
        // is none.
        if (cloudMeta != null) cloudMeta.setText(loading ? "加载中…" : pendingFile != null ? pendingFile.getName() : "");
    }

    public void onCloudLoaded(boolean loaded) {
        setCloudLoading(false);
        refreshInfoPill();
    }

    /** The six-digit code dialog: the guarded task runs only once DeviceActionClickListener accepts the code. */
    public void showCodeDialog(UpgradeTask guarded) {
        View view = getLayoutInflater().inflate(R.layout.dialog_code, null);
        EditText input = view.findViewById(R.id.code_input);
        ImageView eye = view.findViewById(R.id.code_eye);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        eye.setOnClickListener(new ClickDispatcher(input, eye, 1));
        // The confirm button gets the input, the dialog and the guarded task;
        // DeviceActionClickListener decides whether the task runs.
        view.findViewById(R.id.code_confirm).setOnClickListener(new DeviceActionClickListener(this, input, dialog, guarded));
        dialog.show();
    }

    public void loadAssetFirmware() {
        // try-with-resources closes the asset stream even when loading fails.
        try (InputStream in = getAssets().open(ASSET_FIRMWARE)) {
            // A valid image starts the upgrade at once.
            loadFirmware("内置固件", readStream(in));
        } catch (IOException e) {
            Toast.makeText(this, "内置固件读取失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** A picked file: a package zip opens the package browser, a hex file is validated and upgraded. */
    public void loadFromUri(Uri uri) {
        // The uri's path is taken as a local file path; the file name's extension decides which
        // route is used.
        File file = new File(uri.getPath());
        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".zip")) {
            pendingFile = file;
            // The cached tree is dropped so that startCloudRefresh reads the new package.
            cloudTreeRoot = null;
            startCloudRefresh(true, true);
            return;
        }
        try {
            loadFirmware(file.getName(), readFileBytes(file));
        } catch (IOException e) {
            Toast.makeText(this, "读取失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadFirmware(String name, byte[] bytes) {
        // An invalid image leaves the earlier firmwareData in place.
        String error = validateHexBytes(bytes);
        if (error != null) {
            if (upgradeStatusText != null) upgradeStatusText.setText("INVALID");
            Toast.makeText(this, "固件校验失败：" + error, Toast.LENGTH_SHORT).show();
            return;
        }
        firmwareName = name;
        firmwareData = bytes;
        refreshInfoPill();
        // Loading a file is therefore also the command to upgrade.
        startUpgrade();
    }

    /** Without a package, the picker opens to choose one; else the tree is (re)read and, if asked, shown. */
    public void startCloudRefresh(final boolean rebuild, final boolean show) {
        // Captured once, so the worker reads the same package even if pendingFile changes.
        final File zip = pendingFile;
        if (zip == null) {
            if (show) new UpgradeTask(this, 1).run();
            return;
        }
        setCloudLoading(true);
        new Thread(() -> {
            CloudEntry root = cloudTreeRoot;
            try {
                // The tree is reread when asked or when none is cached; an unreadable package
                // gives null.
                if (rebuild || root == null) root = readPackageTree(zip);
            } catch (IOException e) {
                root = null;
            }
            final CloudEntry tree = root;
            // The result is stored and shown on the UI thread, where these fields are read.
            runOnUiThread(() -> {
                cloudTreeRoot = tree;
                onCloudLoaded(tree != null);
                if (tree == null) Toast.makeText(this, "固件包读取失败", Toast.LENGTH_SHORT).show();
                else if (show) new FileInstallTask(this, zip, tree, 2).run();
            });
        }, "cloud-refresh").start();
    }

    /** The package's tree: folders by path; .hex entries, and the .hex entries inside nested .zip entries. */
    static CloudEntry readPackageTree(File zip) throws IOException {
        // The root stands for the zip itself; folders maps each path to its node, with the empty
        // path as the root.
        CloudEntry root = new CloudEntry(zip.getName(), zip.getName(), false, null);
        Map<String, CloudEntry> folders = new HashMap<>();
        folders.put("", root);
        try (ZipFile zf = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(zf.entries())) {
                String path = e.getName();
                String lower = path.toLowerCase(Locale.ROOT);
                // Directories and files other than .hex and .zip are skipped; folders appear only
                // as parents of kept files.
                if (e.isDirectory() || !(lower.endsWith(".hex") || lower.endsWith(".zip"))) continue;
                // Example: a/b/fw.hex goes under folder a/b, which is created inside a if needed;
                // a top-level fw.hex goes under the root.
                CloudEntry parent = packageFolder(folders, path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "");
                String name = path.substring(path.lastIndexOf('/') + 1);
                if (lower.endsWith(".hex")) {
                    parent.children.add(new CloudEntry(name, path, true,
                            new PackageEntry(name, zip.getName(), path, null, e.getSize(), e.getTime())));
                    continue;
                }
                // A nested zip becomes a folder named by its full path, holding the .hex entries
                // found inside it.
                CloudEntry nested = packageFolder(folders, path);
                try (ZipInputStream in = new ZipInputStream(zf.getInputStream(e))) {
                    for (ZipEntry inner; (inner = in.getNextEntry()) != null; ) {
                        String innerName = inner.getName();
                        if (inner.isDirectory() || !innerName.toLowerCase(Locale.ROOT).endsWith(".hex")) continue;
                        String shown = innerName.substring(innerName.lastIndexOf('/') + 1);
                        // Nested entries keep the zip's name and outer path so they can be
                        // extracted later; the time shown is the outer zip entry's.
                        nested.children.add(new CloudEntry(shown, innerName, true,
                                new PackageEntry(shown, name, path, innerName, inner.getSize(), e.getTime())));
                    }
                }
            }
        }
        return root;
    }

    /**
     * Missing folders are created recursively up to the root, so each path gets one node, added to
     * its parent once.
     */
    private static CloudEntry packageFolder(Map<String, CloudEntry> folders, String path) {
        CloudEntry folder = folders.get(path);
        if (folder == null) {
            CloudEntry parent = packageFolder(folders, path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "");
            // Folder nodes are named by their full path, not their last segment.
            folder = new CloudEntry(path, path, false, null);
            parent.children.add(folder);
            folders.put(path, folder);
        }
        return folder;
    }

    /** Extracts innerName from the zip stored as outerName in the package, to the cache. */
    public File extractNestedZipEntry(File zip, String outerName, String innerName) throws IOException {
        // The whole nested zip is read into memory and scanned as a stream.
        byte[] nested = readZipEntry(zip, outerName);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(nested))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.getName().equals(innerName)) continue;
                // Only the entry's file name is kept, so two entries with the same name share one
                // cache file.
                File out = new File(getCacheDir(), "extract/" + new File(innerName).getName());
                out.getParentFile().mkdirs();
                try (FileOutputStream file = new FileOutputStream(out)) {
                    file.write(readStream(in));
                }
                return out;
            }
        }
        // When no entry matches, the exception names both the outer and the inner name.
        throw new FileNotFoundException(outerName + " / " + innerName);
    }

    public static byte[] readZipEntry(File zip, String name) throws IOException {
        try (ZipFile zf = new ZipFile(zip)) {
            ZipEntry e = zf.getEntry(name);
            // A missing entry throws instead of returning null.
            if (e == null) throw new FileNotFoundException(name);
            try (InputStream in = zf.getInputStream(e)) {
                return readStream(in);
            }
        }
    }

    public static byte[] readFileBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in);
        }
    }

    /** Reads the stream to its end (InputStream.readAllBytes and java.nio.file need newer APIs than the app's minimum). */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads in 8192-byte chunks until the stream ends.
        for (int r; (r = in.read(buffer)) != -1; ) out.write(buffer, 0, r);
        return out.toByteArray();
    }

    /**
     * Checks an Intel HEX image: every line a record ":" + hex pairs with its length and checksum
     * right, ending with the end-of-file record. Returns null when valid, else what is wrong.
     */
    public static String validateHexBytes(byte[] bytes) {
        if (bytes.length == 0) return "文件为空";
        // Lines are split on newline and trimmed, so CRLF endings pass as well.
        String[] lines = new String(bytes, StandardCharsets.US_ASCII).split("\n");
        boolean end = false;
        for (int n = 1; n <= lines.length; n++) {
            String line = lines[n - 1].trim();
            // Blank lines are skipped anywhere, including after the end record.
            if (line.isEmpty()) continue;
            if (end) return "第" + n + "行：结束记录之后还有数据";
            // A record is ':' plus an even number of hex digits, so its length is odd; 11 is the
            // minimum, with no data bytes.
            if (line.charAt(0) != ':' || line.length() < 11 || line.length() % 2 == 0) return "第" + n + "行：格式错误";
            int sum = 0;
            // Every byte is summed, checksum included, and a valid record sums to 0 mod 256; for
            // example, :00000001FF sums 0x01 + 0xFF = 0x100.
            for (int i = 1; i < line.length(); i += 2) {
                // A non-hex character gives digit -1, which makes b negative and triggers the
                // error below.
                int b = Character.digit(line.charAt(i), 16) << 4 | Character.digit(line.charAt(i + 1), 16);
                if (b < 0) return "第" + n + "行：不是十六进制";
                sum += b;
            }
            // The count field must match the length: count 0x10 needs 11 + 32 = 43 characters.
            if (line.length() != 11 + 2 * Integer.parseInt(line.substring(1, 3), 16)) return "第" + n + "行：长度错误";
            if ((sum & 0xFF) != 0) return "第" + n + "行：校验和错误";
            int type = Integer.parseInt(line.substring(7, 9), 16);
            // Intel HEX defines record types 0 to 5; type 1 is end of file.
            if (type > 5) return "第" + n + "行：记录类型错误";
            // Any non-empty record after an end record has already failed above, so end is true
            // only when the last record is type 1.
            end = type == 1;
        }
        // Null means the image is valid.
        return end ? null : "缺少结束记录";
    }

    public static boolean isUpgradeFile(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".hex") || lower.endsWith(".zip");
    }

    /** The picker's detail panel for a local file (null clears it). */
    public static void bindFileInfo(TextView name, TextView version, TextView size,
                                    TextView time, TextView device, TextView check,
                                    TextView notes, File file) {
        // Version, device and check are unknown for a local file and show "-".
        bindInfo(new TextView[]{name, version, size, time, device, check, notes}, file == null ? null : new String[]{
                file.getName(), "-", file.length() + " B", infoTime(file.lastModified()), "-", "校验：-", file.getAbsolutePath()});
    }

    /** The package browser's detail panel for a package entry (null clears it). */
    public static void bindFirmwareInfo(TextView name, TextView version, TextView size,
                                        TextView time, TextView device, TextView check,
                                        TextView notes, PackageEntry entry) {
        // A nested entry shows its outer and inner paths joined by " / ".
        bindInfo(new TextView[]{name, version, size, time, device, check, notes}, entry == null ? null : new String[]{
                entry.name, "-", entry.size + " B", infoTime(entry.time), entry.container, "校验：-",
                entry.innerName == null ? entry.path : entry.path + " / " + entry.innerName});
    }

    private static void bindInfo(TextView[] views, String[] values) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) continue;
            // A null value array sets every view to "-"; null views are skipped.
            views[i].setText(values == null ? "-" : values[i]);
            views[i].setTextColor(0xFF333333);
        }
    }

    private static String infoTime(long ms) {
        // Formatted in the default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ms));
    }
    // ==== end firmware upgrade ====

    // ==== app self-update ====
    /** The update dialog while it is shown (UpdateDialogTask); the cancel buttons dismiss it. */
    public AlertDialog uploadDialog;

    /** Reads the whole body at url as UTF-8 text. */
    public static String httpGetString(String url) throws IOException {
        // Redirects are followed first, then the body is read; the connection is closed in every
        // case.
        HttpURLConnection connection = openRedirectingConnection(url);
        try (InputStream input = connection.getInputStream()) {
            return new String(readStream(input), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Opens url and follows up to five redirects by hand (so also from http to https); the
     * connection is returned with its response already read.
     */
    public static HttpURLConnection openRedirectingConnection(String url) throws IOException {
        URL current = new URL(url);
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) current.openConnection();
            // Automatic following is off; this loop follows the redirects itself.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getResponseCode sends the request, so the connection that is returned already has
            // its response.
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            // Returns on any code outside 3xx, on a 3xx without Location, or, after five
            // redirects, with the sixth response even if it is a 3xx.
            if (code < 300 || code > 399 || location == null || redirects == 5) {
                return connection;
            }
            // Each hop's connection is closed before the next one is opened.
            connection.disconnect();
            // Resolved against the current URL, so relative Location values work.
            current = new URL(current, location);
        }
    }

    /** Hands the downloaded apk to the package installer through the app's FileProvider. */
    public void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus .fileprovider.
        intent.setDataAndType(FileProvider.getUriForFile(
                this, getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    // ==== end app self-update ====
}
