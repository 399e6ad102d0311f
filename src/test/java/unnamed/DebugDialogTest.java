/*
 * Drives the CAN debug dialog's controls on a running EntryActivity and checks the console lines,
 * labels and fields that follow. Before each test the MCU service properties are set to running,
 * the console must report CAN ready, and a long press opens the dialog; the activity is torn down
 * after each test. Clicks run on the test thread while device frames arrive on another thread. So
 * the tests advance the main looper's clock with idle or waitFor, and use real sleeps where the
 * device keeps real time. An optional second bus node records each frame the app sends into a
 * queue that both threads can use.
 */
package unnamed;

import static com.ralvidor.cpcomm.SdkTest.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.MainScreenTest.MCU_RUNNING;
import static unnamed.MainScreenTest.console;
import static unnamed.MainScreenTest.find;
import static unnamed.MainScreenTest.openDebug;
import static unnamed.MainScreenTest.waitFor;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvidor.candemo.EntryActivity;
import com.ralvidor.candemo.infrastructure.can.CompatibleCanBus;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The CAN debug dialog's jobs from the main screen, over the box stand-in's device and IMU. */
@RunWith(RobolectricTestRunner.class)
public class DebugDialogTest {
    ActivityController<EntryActivity> controller;
    EntryActivity activity;
    Dialog dialog;
    /** A second node on the bus: it hears what the app sends. */
    CompatibleCanBus monitor;
    /**
     * Filled by the monitor's listener on the bus side and drained by the test thread; a
     * LinkedBlockingQueue lets both threads share it and lets nextHeard wait with a timeout.
     */
    final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    @Before
    public void open() throws Exception {
        // The properties are set before the activity is built, so its CAN init sees the service
        // running.
        props(MCU_RUNNING);
        controller = Robolectric.buildActivity(EntryActivity.class).setup();
        activity = controller.get();
        waitFor(activity, "CAN ready");
        // The dialog opens only after the bus is ready, so every test starts from a working bus at
        // 250K.
        dialog = openDebug(activity);
    }

    @After
    public void close() {
        // A monitor exists only in tests that called monitor(), and it is released before the
        // activity goes.
        if (monitor != null) monitor.release();
        controller.pause().stop().destroy();
    }

    void monitor() {
        // Each frame becomes its hex id followed by its data bytes in decimal, so id 0x300 with
        // one byte 4 reads "300 4"; masking with 0xFF keeps bytes of 128 and up positive.
        monitor = new CompatibleCanBus(RuntimeEnvironment.getApplication(), (ch, id, ext, rtr, dlc, data) -> {
            StringBuilder s = new StringBuilder(Integer.toHexString(id));
            for (int i = 0; i < dlc; i++) s.append(' ').append(data[i] & 0xFF);
            heard.add(s.toString());
        });
        // The monitor joins at 250K, the rate the app starts at; if init does not report success,
        // the test stops here.
        assertTrue(monitor.init(250, 0));
    }

    String nextHeard() throws InterruptedException {
        // Null when no frame arrives within one second.
        return heard.poll(1, TimeUnit.SECONDS);
    }

    void click(String text) {
        find(dialog, text).performClick();
    }

    /** The host, device and IMU rows, each with 125K / 250K / 500K buttons. */
    View row(int i) {
        // Relies on the layout nesting: the 本机： label sits in the host row, and that row's parent
        // holds the three rows in order 0, 1, 2.
        return ((ViewGroup) find(dialog, "本机：").getParent().getParent()).getChildAt(i);
    }

    void clickRow(int i, String text) {
        find(row(i), text).performClick();
    }

    String label() {
        return activity.progressLabel.getText().toString();
    }

    void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due, such as repeats
        // and the watchdog, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static MotionEvent touch(int action) {
        return MotionEvent.obtain(0, 0, action, 0, 0, 0);
    }

    @Test
    public void hostBaudButtonsSwitchTheLocalBus() throws Exception {
        clickRow(0, "500K");
        waitFor(activity, "Local monitor switched to 500K.");
        assertEquals(500, activity.canBaudrate);
        // The selected rate's button is shown at full alpha and the other buttons at 0.4.
        assertEquals(1.0f, find(row(0), "500K").getAlpha(), 0);
        assertEquals(0.4f, find(row(0), "250K").getAlpha(), 0);
        assertTrue(find(dialog, "本机 500K / 设备 250K") != null);
        click("发送"); // the device stays at 250K and does not hear it
        idle(300);
        clickRow(0, "125K");
        waitFor(activity, "Local monitor switched to 125K.");
        clickRow(0, "250K");
        waitFor(activity, "Local monitor switched to 250K.");
        click("发送");
        waitFor(activity, "RX 0x101 [8] 02 11 22 33 44 55 66 77");
        // Splitting on the marker and subtracting one counts its occurrences, since text follows
        // each; a count of 1 shows that only the last send, at a matching 250K, got an echo.
        assertEquals(1, console(activity).split("RX 0x101").length - 1);
    }

    @Test
    public void deviceSetBaudMovesTheDeviceAndTheLocalBusFollows() throws Exception {
        clickRow(1, "125K");
        assertEquals(250, activity.canBaudrate); // only the target moves until SET
        click("SET");
        waitFor(activity, "TX SET_BAUD 0x100 [8] 01 00 7D 00 00 00 00 7E");
        waitFor(activity, "Device switch command sent. Target 125K.");
        waitFor(activity, "Local CAN switched to 125K.");
        assertEquals(125, activity.canBaudrate);
        Thread.sleep(100); // the device switches 20 ms after the command
        click("发送");
        waitFor(activity, "RX 0x101 [8] 02 11 22 33 44 55 66 77");
        clickRow(1, "250K");
        click("SET");
        waitFor(activity, "Local CAN switched to 250K.");
    }

    @Test
    public void imuSetBaudAnswerSwitchesImuAndHost() throws Exception {
        clickRow(2, "500K");
        // Choosing an IMU rate puts the target into the progress label.
        assertEquals("IMU目标：500K", label());
        click("IMU SET");
        // The waiting text is already set when the click returns, before the looper has run.
        assertEquals("已发送，等待IMU应答…", label());
        waitFor(activity, "TX IMU SET_BAUD 0x200 [8] A5 55 AA 01 00 00 00 A5");
        waitFor(activity, "IMU accepted 500K.");
        waitFor(activity, "IMU与本机已切换到 500K");
        assertEquals(500, activity.canBaudrate);
        idle(1000); // the answer cancelled the watchdog
        assertEquals("IMU与本机已切换到 500K", label());
        Thread.sleep(100); // the IMU switches 40 ms after its answer
        clickRow(2, "250K");
        click("IMU SET");
        waitFor(activity, "IMU与本机已切换到 250K");
    }

    @Test
    public void imuWatchdogFiresAfter800msWithoutAnswer() throws Exception {
        clickRow(0, "125K"); // the IMU at 250K does not hear the host
        click("IMU SET");
        // 790 ms of looper time is just short of the 800 ms watchdog, so the label still waits.
        idle(790);
        assertEquals("已发送，等待IMU应答…", label());
        // 20 ms more makes 810 ms, past the watchdog, which shows the no-answer text and clears
        // detectPending.
        idle(20);
        assertEquals("IMU无应答", label());
        assertFalse(activity.detectPending);
    }

    @Test
    public void imuRefusalShowsItsCode() throws Exception {
        // With the extra property the IMU refuses with the Flash save code; MCU_RUNNING is
        // restored at the end of the test.
        props("init.svc.cpcomm_mcu_server=running", "persist.hw.mcuCan.server=enable", "stub.imu.flash=readonly");
        click("IMU SET");
        waitFor(activity, "IMU拒绝切换：Flash保存失败");
        assertEquals("IMU拒绝切换：Flash保存失败", ShadowToast.getTextOfLatestToast());
        // A refusal leaves the host bus at 250K.
        assertEquals(250, activity.canBaudrate);
        props(MCU_RUNNING);
    }

    @Test
    public void refusalCodesMapToTheirTexts() {
        // texts[i] pairs with codes[i]: codes 1 to 4 have their own text, and 10, which has none,
        // is shown in hex.
        String[] texts = {"命令错误", "波特率参数错误", "设备忙", "Flash保存失败", "状态码0xA"};
        int[] codes = {1, 2, 3, 4, 10};
        for (int i = 0; i < codes.length; i++) {
            // The status task is built and run directly on the test thread, with no frame
            // involved, so the label changes at once.
            new ImuStatusTask(activity, codes[i], 0).run();
            assertEquals("IMU拒绝切换：" + texts[i], label());
        }
    }

    @Test
    public void sendEchoesIntoConsoleAndRxRateThenClear() throws Exception {
        click("发送");
        waitFor(activity, "TX 0x100 [8] 02 11 22 33 44 55 66 77");
        waitFor(activity, "RX 0x101 [8] 02 11 22 33 44 55 66 77");
        // After 500 ms of looper time the rate counts the one echoed frame; a further second with
        // no traffic brings it back to 0.
        idle(500);
        assertEquals("RX 1 帧/秒", activity.rxRateText.getText().toString());
        idle(1000);
        assertEquals("RX 0 帧/秒", activity.rxRateText.getText().toString());
        click("清空");
        assertEquals("", console(activity));
    }

    @Test
    public void gpioOutputStaysHighWhilePressed() throws Exception {
        monitor();
        View pb15 = find(dialog, "PB15 高电平");
        pb15.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // The press sends one frame at once: id 0x711 with the single byte 1.
        assertEquals("711 1", nextHeard());
        idle(80);
        assertEquals("711 1", nextHeard()); // repeated while held
        pb15.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        // Release sends the byte 0 once.
        assertEquals("711 0", nextHeard());
        idle(200);
        // 200 ms of looper time and a further 200 ms real wait with no frame show that the repeats
        // stopped on release.
        assertNull(heard.poll(200, TimeUnit.MILLISECONDS));
        waitFor(activity, "GPIO HIGH 0x711 started.\nGPIO LOW 0x711 released.");
    }

    @Test
    public void manualPwmRunsWhileHeld() throws Exception {
        monitor();
        View leftUp = find(dialog, "左上");
        leftUp.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals("300 4", nextHeard());
        idle(80);
        assertEquals("300 4", nextHeard());
        // A cancelled gesture ends the output just as a release does.
        leftUp.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL));
        assertEquals("300 0", nextHeard());
        idle(200);
        assertNull(heard.poll(200, TimeUnit.MILLISECONDS));
        waitFor(activity, "Manual PWM left-up started.\nManual PWM stopped.");
    }
}
