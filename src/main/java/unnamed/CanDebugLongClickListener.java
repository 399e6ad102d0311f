/*
 * Builds and shows a CAN debug dialog when a view is long-pressed. It first turns on receive
 * logging and resets the activity's CAN port, transport and channel. It then builds rows of host,
 * device and IMU baud buttons, an action row, GPIO and PWM buttons, a status row and a console,
 * and stores several of these views in public fields of the activity. Refresh runnables draw the
 * starting state once. Click listeners are then attached; they share those refreshers and two
 * one-element baud arrays. Last, the dialog is shown and resized to most of the screen.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralvidor.candemo.infrastructure.can.CompatibleCanBus;
import com.ralvidor.candemo.infrastructure.can.DeviceSdkSelector;

/**
 * Keeps only the activity; every view and listener is created again on each long press, so nothing
 * from an earlier dialog is reused here.
 */
public final class CanDebugLongClickListener implements View.OnLongClickListener {
    public final CanUpgradeActivity activity;

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        CanUpgradeActivity canUpgradeActivity = this.activity;
        // Set on every open and never cleared in this handler, so receive logging stays on after
        // the dialog is closed.
        canUpgradeActivity.rxLogEnabled = true;
        LinearLayout linearLayout = new LinearLayout(canUpgradeActivity);
        // Orientation 1 is LinearLayout.VERTICAL; the child rows below use 0 (HORIZONTAL) with
        // gravity 16 (CENTER_VERTICAL), and the GPIO and PWM rows use 17 (CENTER).
        linearLayout.setOrientation(1);
        linearLayout.setPadding(24, 16, 24, 16);
        // Opening the dialog always switches back to port 0 and re-reads the transport, whatever
        // was chosen before.
        canUpgradeActivity.canPort = 0;
        canUpgradeActivity.canTransport = canUpgradeActivity.currentCanTransport();
        CompatibleCanBus canBus = canUpgradeActivity.canBus;
        // With no bus object the channel step is skipped and lastError keeps its old value; it is
        // overwritten only when setChannel reports failure.
        if (canBus != null && !canBus.setChannel(canUpgradeActivity.canPort)) {
            canUpgradeActivity.lastError = canUpgradeActivity.canBus.getLastError();
        }
        // Device and IMU targets both start from the current local baud rate.
        int[] deviceBaud = {canUpgradeActivity.canBaudrate};
        // A separate array from deviceBaud, so choosing an IMU rate leaves the device target
        // alone. One-element arrays act as mutable boxes, because the listener objects receive a
        // fixed reference but must see later changes to the value.
        int[] imuBaud = {deviceBaud[0]};
        LinearLayout hostRow = new LinearLayout(canUpgradeActivity);
        hostRow.setOrientation(0);
        hostRow.setGravity(16);
        TextView hostLabel = new TextView(canUpgradeActivity);
        hostLabel.setText("本机：");
        hostLabel.setTextSize(14.0f);
        hostRow.addView(hostLabel);
        Button hostButton125 = new Button(canUpgradeActivity);
        hostButton125.setText("125K");
        hostButton125.setTextSize(12.0f);
        hostButton125.setAllCaps(false);
        Button hostButton250 = new Button(canUpgradeActivity);
        hostButton250.setText("250K");
        hostButton250.setTextSize(12.0f);
        hostButton250.setAllCaps(false);
        Button hostButton500 = new Button(canUpgradeActivity);
        hostButton500.setText("500K");
        hostButton500.setTextSize(12.0f);
        hostButton500.setAllCaps(false);
        hostRow.addView(hostButton125);
        hostRow.addView(hostButton250);
        hostRow.addView(hostButton500);
        linearLayout.addView(hostRow);
        LinearLayout deviceRow = new LinearLayout(canUpgradeActivity);
        deviceRow.setOrientation(0);
        deviceRow.setGravity(16);
        deviceRow.setPadding(0, 12, 0, 0);
        TextView deviceLabel = new TextView(canUpgradeActivity);
        deviceLabel.setText("设备：");
        deviceLabel.setTextSize(14.0f);
        deviceRow.addView(deviceLabel);
        Button deviceButton125 = new Button(canUpgradeActivity);
        deviceButton125.setText("125K");
        deviceButton125.setTextSize(12.0f);
        deviceButton125.setAllCaps(false);
        Button deviceButton250 = new Button(canUpgradeActivity);
        deviceButton250.setText("250K");
        deviceButton250.setTextSize(12.0f);
        deviceButton250.setAllCaps(false);
        Button deviceButton500 = new Button(canUpgradeActivity);
        deviceButton500.setText("500K");
        deviceButton500.setTextSize(12.0f);
        deviceButton500.setAllCaps(false);
        Button deviceSetButton = new Button(canUpgradeActivity);
        deviceSetButton.setText("SET");
        deviceSetButton.setTextSize(12.0f);
        deviceSetButton.setAllCaps(false);
        deviceRow.addView(deviceButton125);
        deviceRow.addView(deviceButton250);
        deviceRow.addView(deviceButton500);
        deviceRow.addView(deviceSetButton);
        linearLayout.addView(deviceRow);
        LinearLayout imuRow = new LinearLayout(canUpgradeActivity);
        imuRow.setOrientation(0);
        imuRow.setGravity(16);
        imuRow.setPadding(0, 14, 0, 0);
        TextView imuLabel = new TextView(canUpgradeActivity);
        imuLabel.setText("IMU：");
        imuLabel.setTextSize(14.0f);
        imuRow.addView(imuLabel);
        Button imuButton125 = new Button(canUpgradeActivity);
        imuButton125.setText("125K");
        imuButton125.setTextSize(12.0f);
        imuButton125.setAllCaps(false);
        Button imuButton250 = new Button(canUpgradeActivity);
        imuButton250.setText("250K");
        imuButton250.setTextSize(12.0f);
        imuButton250.setAllCaps(false);
        Button imuButton500 = new Button(canUpgradeActivity);
        imuButton500.setText("500K");
        imuButton500.setTextSize(12.0f);
        imuButton500.setAllCaps(false);
        Button imuSetButton = new Button(canUpgradeActivity);
        imuSetButton.setText("IMU SET");
        imuSetButton.setTextSize(12.0f);
        imuSetButton.setAllCaps(false);
        imuRow.addView(imuButton125);
        imuRow.addView(imuButton250);
        imuRow.addView(imuButton500);
        imuRow.addView(imuSetButton);
        linearLayout.addView(imuRow);
        // Each open replaces the activity's progressLabel with this new view, so later writes
        // through that field land in the newest dialog.
        canUpgradeActivity.progressLabel = new TextView(canUpgradeActivity);
        canUpgradeActivity.progressLabel.setText("IMU目标独立设置，不影响上方主机目标");
        canUpgradeActivity.progressLabel.setTextSize(12.0f);
        // -10066330 is the ARGB value 0xFF666666, an opaque grey.
        canUpgradeActivity.progressLabel.setTextColor(-10066330);
        canUpgradeActivity.progressLabel.setPadding(0, 2, 0, 0);
        linearLayout.addView(canUpgradeActivity.progressLabel);
        LinearLayout actionRow = new LinearLayout(canUpgradeActivity);
        actionRow.setOrientation(0);
        actionRow.setGravity(16);
        actionRow.setPadding(0, 12, 0, 0);
        Button sendButton = new Button(canUpgradeActivity);
        sendButton.setText("发送");
        sendButton.setTextSize(12.0f);
        sendButton.setAllCaps(false);
        // The trailing integer picks a behaviour inside SendClickListener; the clear button passes
        // the same value to ButtonClickListener.
        sendButton.setOnClickListener(new SendClickListener(canUpgradeActivity, 2));
        Button clearButton = new Button(canUpgradeActivity);
        clearButton.setText("清空");
        clearButton.setTextSize(12.0f);
        clearButton.setAllCaps(false);
        clearButton.setOnClickListener(new ButtonClickListener(canUpgradeActivity, 2));
        Button mcuServiceButton = new Button(canUpgradeActivity);
        // The property defaults to "enable" when unset, and the match ignores case, so the button
        // shows the stop-service text unless the property holds some other value.
        mcuServiceButton.setText("enable".equalsIgnoreCase(FormatUtil.getProperty("persist.hw.mcuCan.server", "enable")) ? "关闭MCU服务" : "开启MCU服务");
        mcuServiceButton.setTextSize(12.0f);
        mcuServiceButton.setAllCaps(false);
        // An empty default marks a missing property. Together with the literal "unknown", it keeps
        // the MCU service button hidden. A value such as "running" shows it.
        String prop = FormatUtil.getProperty("init.svc.cpcomm_mcu_server", "");
        // The MCU service button is only offered when the service is known to the system.
        boolean mcuServerPresent = (prop.isEmpty() || "unknown".equalsIgnoreCase(prop)) ? false : true;
        Button transportButton = new Button(canUpgradeActivity);
        // The label offers the other transport: while useSpi is true it offers UART, otherwise
        // SPI.
        transportButton.setText(canUpgradeActivity.useSpi ? "切换UART" : "切换SPI");
        transportButton.setTextSize(12.0f);
        transportButton.setAllCaps(false);
        // One flag controls both adding the transport button and attaching its listener, so a
        // button that is not shown never gets one.
        boolean supportsLegacyTransportSwitch = DeviceSdkSelector.supportsLegacyTransportSwitch(Build.VERSION.SDK_INT);
        actionRow.addView(sendButton);
        if (supportsLegacyTransportSwitch) {
            actionRow.addView(transportButton);
        }
        if (mcuServerPresent) {
            actionRow.addView(mcuServiceButton);
        }
        View spacer = new View(canUpgradeActivity);
        // A zero-width spacer with weight 1 takes up all the free width, which pushes the clear
        // button to the right end of the row.
        actionRow.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1.0f));
        actionRow.addView(clearButton);
        linearLayout.addView(actionRow);
        TextView gpioTitle = new TextView(canUpgradeActivity);
        gpioTitle.setText("GPIO 高电平输出");
        gpioTitle.setTextSize(13.0f);
        gpioTitle.setPadding(0, 16, 0, 0);
        linearLayout.addView(gpioTitle);
        LinearLayout gpioRow1 = new LinearLayout(canUpgradeActivity);
        gpioRow1.setOrientation(0);
        gpioRow1.setGravity(17);
        // Each GPIO button gets its label and a numeric code passed to createGpioButton, and each
        // is added with its own buttonLayoutParams() call.
        gpioRow1.addView(canUpgradeActivity.createGpioButton("PB15 高电平", 1809), canUpgradeActivity.buttonLayoutParams());
        gpioRow1.addView(canUpgradeActivity.createGpioButton("PC7 高电平", 1810), canUpgradeActivity.buttonLayoutParams());
        linearLayout.addView(gpioRow1);
        LinearLayout gpioRow2 = new LinearLayout(canUpgradeActivity);
        gpioRow2.setOrientation(0);
        gpioRow2.setGravity(17);
        gpioRow2.addView(canUpgradeActivity.createGpioButton("PC8 高电平", 1811), canUpgradeActivity.buttonLayoutParams());
        gpioRow2.addView(canUpgradeActivity.createGpioButton("PA8 高电平", 1812), canUpgradeActivity.buttonLayoutParams());
        linearLayout.addView(gpioRow2);
        TextView pwmTitle = new TextView(canUpgradeActivity);
        pwmTitle.setText("手动 PWM（按住持续输出，松开立即停止）");
        pwmTitle.setTextSize(13.0f);
        pwmTitle.setPadding(0, 16, 0, 0);
        linearLayout.addView(pwmTitle);
        LinearLayout pwmRow1 = new LinearLayout(canUpgradeActivity);
        pwmRow1.setOrientation(0);
        pwmRow1.setGravity(17);
        // Each PWM button gets a different single-bit code (4, 16, 8, 32), so no two buttons share
        // a bit.
        Button leftUpButton = canUpgradeActivity.createPwmButton("左上", 4);
        Button rightUpButton = canUpgradeActivity.createPwmButton("右上", 16);
        pwmRow1.addView(leftUpButton, canUpgradeActivity.buttonLayoutParams());
        pwmRow1.addView(rightUpButton, canUpgradeActivity.buttonLayoutParams());
        linearLayout.addView(pwmRow1);
        LinearLayout pwmRow2 = new LinearLayout(canUpgradeActivity);
        pwmRow2.setOrientation(0);
        pwmRow2.setGravity(17);
        Button leftDownButton = canUpgradeActivity.createPwmButton("左下", 8);
        Button rightDownButton = canUpgradeActivity.createPwmButton("右下", 32);
        pwmRow2.addView(leftDownButton, canUpgradeActivity.buttonLayoutParams());
        pwmRow2.addView(rightDownButton, canUpgradeActivity.buttonLayoutParams());
        linearLayout.addView(pwmRow2);
        LinearLayout currentRow = new LinearLayout(canUpgradeActivity);
        currentRow.setOrientation(0);
        currentRow.setGravity(16);
        currentRow.setPadding(0, 12, 0, 0);
        TextView currentLabel = new TextView(canUpgradeActivity);
        currentLabel.setText("当前：");
        currentLabel.setTextSize(14.0f);
        currentRow.addView(currentLabel);
        TextView currentValue = new TextView(canUpgradeActivity);
        currentValue.setTextSize(12.0f);
        currentValue.setPadding(16, 0, 0, 0);
        currentRow.addView(currentValue);
        // Like progressLabel, rxRateText is replaced on each open; the rxRateTicker posted below
        // is the activity's runnable, not one created here.
        canUpgradeActivity.rxRateText = new TextView(canUpgradeActivity);
        canUpgradeActivity.rxRateText.setTextSize(12.0f);
        canUpgradeActivity.rxRateText.setPadding(16, 0, 0, 0);
        currentRow.addView(canUpgradeActivity.rxRateText);
        linearLayout.addView(currentRow);
        // The host refresher takes the activity. The device and IMU refreshers take their own
        // button triplet and the shared baud array. The label refresher gets currentValue and
        // deviceBaud.
        UpdateDialogTask hostRefresher = new UpdateDialogTask(canUpgradeActivity, hostButton125, hostButton250, hostButton500, 0);
        UpdateDialogTask deviceRefresher = new UpdateDialogTask(deviceButton125, deviceBaud, deviceButton250, deviceButton500);
        UpdateDialogTask imuRefresher = new UpdateDialogTask(imuButton125, imuBaud, imuButton250, imuButton500);
        FileInstallTask labelRefresher = new FileInstallTask(canUpgradeActivity, currentValue, deviceBaud, 0);
        // Run once before any listener is attached, so the buttons and the current label show the
        // starting state when the dialog appears.
        hostRefresher.run();
        deviceRefresher.run();
        imuRefresher.run();
        labelRefresher.run();
        // Removing pending posts of the ticker before posting keeps repeated long presses from
        // queuing several copies of it on uiHandler.
        canUpgradeActivity.uiHandler.removeCallbacks(canUpgradeActivity.rxRateTicker);
        canUpgradeActivity.uiHandler.post(canUpgradeActivity.rxRateTicker);
        // Listeners are attached only under the same flags that decided whether the buttons were
        // added above.
        if (mcuServerPresent) {
            mcuServiceButton.setOnClickListener(new ClickAction(canUpgradeActivity, mcuServiceButton, hostRefresher, labelRefresher, 0));
        }
        if (supportsLegacyTransportSwitch) {
            transportButton.setOnClickListener(new DeviceActionClickListener(canUpgradeActivity, transportButton, hostRefresher, labelRefresher, 1));
        }
        // The three host buttons use different listener classes. HostRowClickListener is told
        // apart by its leading integer, 1 for 250K and 0 for 500K. All three share hostRefresher
        // and labelRefresher.
        hostButton125.setOnClickListener(new ListenerAction(canUpgradeActivity, hostRefresher, labelRefresher));
        hostButton250.setOnClickListener(new HostRowClickListener(1, canUpgradeActivity, hostRefresher, labelRefresher));
        hostButton500.setOnClickListener(new HostRowClickListener(0, canUpgradeActivity, hostRefresher, labelRefresher));
        // Device listeners all get the same deviceBaud array and refreshers. BaudClickListener is
        // told apart by its last integer, 0 for 125K and 1 for 500K.
        deviceButton125.setOnClickListener(new BaudClickListener(deviceBaud, deviceRefresher, labelRefresher, 0));
        deviceButton250.setOnClickListener(new BaudSetClickListener(deviceBaud, deviceRefresher, labelRefresher));
        deviceButton500.setOnClickListener(new BaudClickListener(deviceBaud, deviceRefresher, labelRefresher, 1));
        imuButton125.setOnClickListener(new ImuRateClickListener(canUpgradeActivity, imuBaud, imuRefresher, 0));
        imuButton250.setOnClickListener(new ListenerAction(canUpgradeActivity, imuBaud, imuRefresher, 0));
        imuButton500.setOnClickListener(new ImuRateClickListener(canUpgradeActivity, imuBaud, imuRefresher, 1));
        // The IMU SET button gets only imuBaud and no refresher, so any value left there by the
        // IMU rate buttons is what it sees.
        imuSetButton.setOnClickListener(new ClickDispatcher(canUpgradeActivity, imuBaud, 0));
        // The device SET button gets deviceBaud with the host and label refreshers, not the device
        // refresher.
        deviceSetButton.setOnClickListener(new DeviceActionClickListener(canUpgradeActivity, deviceBaud, hostRefresher, labelRefresher, 0));
        View divider = new View(canUpgradeActivity);
        // -2236963 is 0xFFDDDDDD, a light grey. The divider is full width (-1, MATCH_PARENT) and 2
        // px high.
        divider.setBackgroundColor(-2236963);
        linearLayout.addView(divider, new LinearLayout.LayoutParams(-1, 2));
        canUpgradeActivity.consoleScroll = new ScrollView(canUpgradeActivity);
        canUpgradeActivity.consoleText = new TextView(canUpgradeActivity);
        canUpgradeActivity.consoleText.setTextSize(11.0f);
        canUpgradeActivity.consoleText.setTypeface(Typeface.MONOSPACE);
        canUpgradeActivity.consoleText.setPadding(0, 12, 0, 12);
        canUpgradeActivity.consoleScroll.addView(canUpgradeActivity.consoleText);
        // The console has a fixed height of 180 dp converted to pixels, so it scrolls on its own
        // inside the outer scroll view.
        linearLayout.addView(canUpgradeActivity.consoleScroll, new LinearLayout.LayoutParams(-1, canUpgradeActivity.dpToPx(180)));
        // Called only after consoleScroll and consoleText point at the new views.
        canUpgradeActivity.scheduleConsoleFlush();
        ScrollView scrollView = new ScrollView(canUpgradeActivity);
        scrollView.setFillViewport(false);
        // The whole layout is added with MATCH_PARENT width and WRAP_CONTENT height (-2), so when
        // it is taller than the dialog the outer ScrollView scrolls it.
        scrollView.addView(linearLayout, new FrameLayout.LayoutParams(-1, -2));
        AlertDialog.Builder builder = new AlertDialog.Builder(canUpgradeActivity);
        builder.setTitle("CAN 调试");
        builder.setView(scrollView);
        // The negative button closes the dialog through DialogCloseListener, which receives the
        // activity.
        builder.setNegativeButton("关闭", new DialogCloseListener(canUpgradeActivity));
        Dialog dialog = builder.create();
        // The window size is set after show(), because the dialog applies its own window layout
        // when shown and would override an earlier setLayout.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics displayMetrics = canUpgradeActivity.getResources().getDisplayMetrics();
            // For example, a 1080×1920 screen gives a 972×1632 dialog; the casts drop any
            // fraction.
            window.setLayout((int) (displayMetrics.widthPixels * 0.9), (int) (displayMetrics.heightPixels * 0.85));
        }
        // Returning true consumes the long press, so no ordinary click follows it on the same
        // view.
        return true;
    }

    public CanDebugLongClickListener(CanUpgradeActivity canUpgradeActivity) {
        this.activity = canUpgradeActivity;
    }

}
