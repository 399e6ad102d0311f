/*
 * Starts EntryActivity under chosen system properties and checks the main screen's CAN setup. It
 * also covers the debug dialog's MCU service switch, the re-init that follows it, and the errors
 * shown when init or a command fails. It holds the static helpers the other activity tests import:
 * the running-service properties, console reading, looper-driven waiting, opening the debug dialog
 * and finding views by text. Properties are set before the activity is built and read back from
 * the file named by CANDEMO_PROPS. They are reset to the running state after each test.
 */
package unnamed;

import static com.ralvidor.cpcomm.SdkTest.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvidor.candemo.EntryActivity;
import com.ralvidor.candemo.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen and the app's CAN layer over the box stand-in, and the MCU service switch. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Two key=value properties that make the MCU service read as running and enabled; other test
     * classes import them.
     */
    static final String MCU_RUNNING[] = {"init.svc.cpcomm_mcu_server=running", "persist.hw.mcuCan.server=enable"};
    ActivityController<EntryActivity> controller;
    EntryActivity activity;

    EntryActivity start(String... keyValues) throws Exception {
        props(keyValues);
        controller = Robolectric.buildActivity(EntryActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    @After
    public void stop() throws Exception {
        // Null when a test failed before start ran.
        if (controller != null) controller.pause().stop().destroy();
        props(MCU_RUNNING); // the tests that follow find the service up
    }

    static String console(CanUpgradeActivity a) {
        return a.consoleText.getText().toString();
    }

    /** Runs the main looper (and its clock) until the console holds text; frames come from the stand-in's thread. */
    static void waitFor(CanUpgradeActivity a, String text) throws InterruptedException {
        // At most 600 rounds, each 20 ms of looper time plus a 20 ms real sleep: about 12 s on
        // each clock before failing.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked after every idle, so it returns as soon as the text appears; text logged
            // earlier also counts.
            if (console(a).contains(text)) return;
            Thread.sleep(20);
        }
        // The failure message carries the whole console.
        fail("console lacks \"" + text + "\":\n" + console(a));
    }

    /** Long press on the title opens the CAN debug dialog. */
    static Dialog openDebug(CanUpgradeActivity a) {
        a.findViewById(R.id.main_title).performLongClick();
        // Takes the most recently created dialog, which is expected to be the debug dialog the
        // long press opened.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search for the first view whose text equals text exactly; Buttons match too,
     * since they are TextViews. Returns null when nothing matches, and the unchecked cast leaves
     * the type check to the caller's assignment.
     */
    static <T extends View> T find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T hit = find(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    static <T extends View> T find(Dialog d, String text) {
        return find(d.getWindow().getDecorView(), text);
    }

    static String prop(String key) throws Exception {
        // The file is read again on every call, so values the app wrote since are seen; the first
        // line starting with key= wins, and an absent key gives an empty string.
        for (String line : Files.readAllLines(Paths.get(System.getenv("CANDEMO_PROPS")))) {
            if (line.startsWith(key + "=")) return line.substring(key.length() + 1);
        }
        return "";
    }

    @Test
    public void mcuServiceSwitchesOffAndOnAndReinitsTheBus() throws Exception {
        start(MCU_RUNNING);
        waitFor(activity, "CAN ready: MCU服务");
        Dialog d = openDebug(activity);
        Button mcu = find(d, "关闭MCU服务");
        mcu.performClick();
        // While switching, the button shows an interim text.
        assertEquals("切换中...", mcu.getText().toString());
        waitFor(activity, "MCU 服务已关闭，CAN 已重新初始化：SPI / CPV3");
        // The switch wrote the service state and the disable flag into the properties file.
        assertEquals("stopped", prop("init.svc.cpcomm_mcu_server"));
        assertEquals("disable", prop("persist.hw.mcuCan.server"));
        assertEquals("开启MCU服务", mcu.getText().toString());
        // Once done, the button offers the opposite action and is enabled again.
        assertTrue(mcu.isEnabled());

        mcu.performClick();
        waitFor(activity, "MCU 服务已开启，CAN 已重新初始化：MCU服务");
        assertEquals("running", prop("init.svc.cpcomm_mcu_server"));
        assertEquals("关闭MCU服务", mcu.getText().toString());
        // The bus works again: the device echoes the dialog's test frame.
        ((Button) find(d, "发送")).performClick();
        waitFor(activity, "RX 0x101 [8] 02 11 22 33 44 55 66 77");
    }

    /** Disable re-inits three times; when the service comes back "restarting" every try fails and the error is shown. */
    @Test
    public void reinitAfterSwitchRetriesAndShowsTheLastError() throws Exception {
        start(MCU_RUNNING);
        waitFor(activity, "CAN ready");
        Dialog d = openDebug(activity);
        find(d, "关闭MCU服务").performClick();
        while (!"stopped".equals(prop("init.svc.cpcomm_mcu_server"))) Thread.sleep(5);
        Thread.sleep(300); // the switch has checked the state and waits 800 ms before init
        // From here the service reads as restarting, so each init try fails on both channels.
        props("init.svc.cpcomm_mcu_server=restarting", "persist.hw.mcuCan.server=disable");
        long t0 = System.currentTimeMillis();
        waitFor(activity, "MCU 服务已关闭，CAN 初始化失败：direct SPI: IllegalStateException: /dev/spidev2.0 busy");
        // The least time the retries can take: three tries of 2000 ms and two 600 ms gaps, 3 ×
        // 2000 + 2 × 600 = 7200 ms.
        assertTrue(System.currentTimeMillis() - t0 > 3 * 2000 + 2 * 600);
        // The toast holds the full error: each channel's message, joined by a semicolon.
        assertEquals("MCU 服务已关闭，CAN 初始化失败：direct SPI: IllegalStateException: /dev/spidev2.0 busy: held by "
                + "cpcomm_mcu_server; MCU service: IllegalStateException: CP CAN SDK protocol not ready after 2000ms",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedInitAndAFailedCommandShowTheirError() throws Exception {
        // Starting with the service restarting and disabled makes the first init fail.
        start("init.svc.cpcomm_mcu_server=restarting", "persist.hw.mcuCan.server=disable");
        waitFor(activity, "CAN init failed: direct SPI: IllegalStateException: /dev/spidev2.0 busy");
        Dialog d = openDebug(activity);
        find(d, "IMU SET").performClick();
        // The send fails on the dead bus within the click: label and toast are already set when it
        // returns.
        assertEquals("发送失败：CP SDK protocol not ready", activity.progressLabel.getText().toString());
        assertEquals("IMU切换命令发送失败", ShadowToast.getTextOfLatestToast());
        // The failed frame is still logged, marked FAIL.
        waitFor(activity, "TX IMU SET_BAUD FAIL 0x200 [8] A5 55 AA 02 00 00 00 A6");
    }

    /** API 23's UART / SPI switch: SPI is refused while the MCU service holds it, and the old channel comes back. */
    @Test
    public void spiSwitchRefusedWhileTheServiceHoldsItRestoresTheChannel() throws Exception {
        start(MCU_RUNNING);
        waitFor(activity, "CAN ready");
        Button button = new Button(activity);
        // The task runs on a plain thread; the Button belongs to no layout and is only read for
        // its text afterwards.
        new Thread(new TransportSwitchTask(activity, true, button, new FileInstallTask(activity, () -> { }, () -> { }, 1))).start();
        waitFor(activity, "SPI 切换失败：direct SPI: IllegalStateException: /dev/spidev2.0 busy: held by cpcomm_mcu_server，已恢复原通道。");
        assertEquals("切换SPI", button.getText().toString());
        // After the refused switch the old channel is up again.
        assertTrue(activity.canBus.isReady());
    }
}
