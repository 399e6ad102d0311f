/*
 * Runs the firmware upgrade from the main screen: picking a HEX file or a packaged zip, validating
 * it, detecting the device's baud rate and sending. It covers the success, failure and cancel
 * endings, the stress loop, and the HEX and zip helpers on their own. Each test starts from an
 * empty properties file and keeps the files it writes in a per-process folder under /sdcard. Work
 * runs on named background threads. finish idles the main looper, joins every live thread of one
 * name, then idles again; upgradeRuns does this for detection, then sending.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvidor.candemo.EntryActivity;
import com.ralvidor.candemo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Firmware upgrade over CAN from the main screen, over the box stand-in's device. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFlowTest {
    /** The picker's root is the literal /sdcard that UpgradeTask names; the folder is made here. */
    private final File dir = new File("/sdcard/candemo-upgrade-test-" + ProcessHandle.current().pid());
    private EntryActivity activity;

    @Before
    public void start() throws Exception {
        // No MCU service state from earlier tests: the bus comes up over direct SPI.
        Files.write(Paths.get(System.getenv("CANDEMO_PROPS")), new byte[0]);
        // mkdirs leaves an existing folder as it is.
        dir.mkdirs();
        activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // Waits for the bus init thread, so every test starts with the bus up.
        finish("can-init");
    }

    @After
    public void clean() {
        // Ends a stress run, so no further cycle is queued after the test.
        activity.stressRunning = false;
        // Files go first because File.delete does not remove a non-empty folder; the tests write
        // only flat files here.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }

    /** A valid Intel HEX image: n data records of 16 bytes and the end record. */
    static byte[] hex(int n) {
        StringBuilder s = new StringBuilder();
        for (int r = 0; r < n; r++) {
            // The checksum starts from the byte count 16 and the two address bytes; record type 00
            // adds nothing.
            int sum = 16 + (r * 16 >> 8) + (r * 16 & 0xFF);
            // Byte count 0x10, the four-digit address r * 16 and type 00.
            s.append(String.format(":10%04X00", r * 16));
            for (int i = 0; i < 16; i++) {
                // Each data byte is the low byte of its own offset, so record 0 holds 00 to 0F.
                s.append(String.format("%02X", (r * 16 + i) & 0xFF));
                sum += (r * 16 + i) & 0xFF;
            }
            // The checksum is the two's complement of the byte sum: for record 0, 16 + 0 + 0 + 120
            // = 136, and -136 & 0xFF = 0x78.
            s.append(String.format("%02X\n", -sum & 0xFF));
        }
        // Closes with the end-of-file record.
        return s.append(":00000001FF\n").toString().getBytes(US_ASCII);
    }

    private static File write(File f, byte[] data) throws IOException {
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    private static byte[] zip(String[] names, byte[][] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                // A name with a slash becomes an entry inside a folder, as with app/fw_a.hex.
                out.putNextEntry(new ZipEntry(names[i]));
                out.write(data[i]);
            }
        }
        return bytes.toByteArray();
    }

    /** Waits for the background threads of that name, then runs what they posted. */
    private static void finish(String threadName) throws InterruptedException {
        // Idling first runs posted work that may itself start the thread, so the join below can
        // find it.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each matching thread gets up to 20 s.
            if (thread.getName().equals(threadName)) thread.join(20000);
        }
        // Runs what the finished threads posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void upgradeRuns() throws InterruptedException {
        // Detection is joined first, and only then is the send thread looked for.
        finish("fw-detect");
        finish("fw-send");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Clicks the row whose File or CloudEntry has that name. */
    private static void pick(Dialog dialog, int listId, String name) {
        ListView list = dialog.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Local file lists hold Files; the zip browser holds CloudEntry items.
            String itemName = item instanceof File ? ((File) item).getName() : ((CloudEntry) item).name;
            if (itemName.equals(name)) {
                // A null view is enough for the list's click listener; position and id are both i.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** In the open /sdcard picker: enters the test folder and picks the file. */
    private Dialog pickFile(String name) throws InterruptedException {
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first pick opens the test folder, and the second picks the file inside it.
        pick(picker, R.id.cloud_picker_file_list, dir.getName());
        pick(picker, R.id.cloud_picker_file_list, name);
        // Waits for the picked file's validation.
        finish("local-validate");
        return picker;
    }

    @Test
    public void pickedFileIsValidatedDetectedAndSentWithStepsAndSuccessDialog() throws Exception {
        // 40 records of 16 bytes, 640 data bytes in all.
        byte[] image = hex(40);
        write(new File(dir, "fw_ok.hex"), image);
        activity.findViewById(R.id.upgrade_pick_button).performClick();
        Dialog picker = pickFile("fw_ok.hex");
        // The picker shows the validation result before confirm.
        assertEquals("校验：通过", text(picker, R.id.cloud_picker_detail_check));
        picker.findViewById(R.id.cloud_picker_confirm).performClick();
        upgradeRuns();

        assertTrue(activity.upgradeDone);
        assertEquals(100, activity.sendProgressBar.getProgress());
        // The reboot step's text has this color once the upgrade is done.
        assertEquals(0xFF2E7D32, activity.stepTextReboot.getCurrentTextColor());
        assertEquals("SUCCESS", activity.upgradeStatusText.getText().toString());
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        // The device's signature after the reboot holds the byte sum of all it received.
        byte[] sum = common.CanCodes.encode(image);
        // The four bytes appear as eight hex digits at the end of the version text.
        assertTrue(text(success, R.id.success_to_version).endsWith(
                String.format("%02X%02X%02X%02X", sum[0], sum[1], sum[2], sum[3])));
        success.findViewById(R.id.success_done_button).performClick();
        assertFalse(success.isShowing());
    }

    @Test
    public void noAnswerShowsBaudFailDialogAndRetryDetectsAgain() throws Exception {
        // With the bus released, nothing answers the detection.
        activity.canBus.release();
        // Loading the bundled firmware starts detection directly.
        activity.loadAssetFirmware();
        finish("fw-detect");
        Dialog fail = ShadowDialog.getLatestDialog();
        assertEquals("波特率检测失败", text(fail, R.id.fail_title_text));
        assertEquals("FAIL", activity.upgradeStatusText.getText().toString());
        // Retry closes this dialog and starts a fresh detection, which ends in a new failure
        // dialog.
        fail.findViewById(R.id.fail_retry_button).performClick();
        assertFalse(fail.isShowing());
        finish("fw-detect");
        assertTrue(ShadowDialog.getLatestDialog() != fail && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelDuringDetectionEndsWithoutDialog() throws Exception {
        activity.canBus.release();
        activity.loadAssetFirmware();
        // Cancel is clicked while detection still runs on its thread.
        activity.findViewById(R.id.upgrade_cancel_button).performClick();
        finish("fw-detect");
        assertEquals("CANCEL", activity.upgradeStatusText.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.detecting);
    }

    @Test
    public void codeDialogRefusesEveryCodeAndTheGuardedTaskRunsOnlyFromBehindIt() throws Exception {
        activity.findViewById(R.id.upgrade_asset_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.EditText input = dialog.findViewById(R.id.code_input);
        // The eye toggle makes the input plain numbers, without the password variation.
        dialog.findViewById(R.id.code_eye).performClick();
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, input.getInputType());
        input.setText("123456");
        // The wrong code keeps the dialog open, shows a toast and loads no firmware.
        dialog.findViewById(R.id.code_confirm).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(activity.firmwareName);
        // Behind the check: the guarded task itself loads and upgrades the bundled firmware.
        new UpgradeTask(activity, 11).run();
        upgradeRuns();
        assertEquals("内置固件", activity.firmwareName);
    }

    @Test
    public void stressRunRepeatsTheBundledFirmwareUntilStopped() throws Exception {
        // One click starts the stress loop with the bundled firmware.
        activity.findViewById(R.id.upgrade_stress_button).performClick();
        // The send thread waits 3 s after a success and then queues the next cycle.
        upgradeRuns();
        assertEquals(1, activity.stressCount);
        assertNull(ShadowDialog.getLatestDialog());
        // Still detecting means the next cycle was queued.
        assertTrue(activity.detecting);
        // The second click stops the loop; once the threads finish, the count stays at 1 and
        // detection is off.
        activity.findViewById(R.id.upgrade_stress_button).performClick();
        upgradeRuns();
        assertEquals(1, activity.stressCount);
        assertFalse(activity.detecting);
    }

    @Test
    public void packageZipIsBrowsedCheckedExtractedAndUpgraded() throws Exception {
        // The inner zip holds fw_b.hex with 8 records; the outer zip holds fw_a.hex in a folder
        // and the inner zip.
        byte[] inner = zip(new String[]{"fw_b.hex"}, new byte[][]{hex(8)});
        write(new File(dir, "pkg.zip"), zip(new String[]{"app/fw_a.hex", "nested/inner.zip"}, new byte[][]{hex(4), inner}));
        activity.findViewById(R.id.upgrade_package_button).performClick();
        Dialog picker = pickFile("pkg.zip");
        picker.findViewById(R.id.cloud_picker_confirm).performClick();
        // Listing the package's contents runs on the cloud-refresh thread.
        finish("cloud-refresh");

        Dialog browser = ShadowDialog.getLatestDialog();
        // The nested zip shows as a folder row named by its path in the outer zip.
        pick(browser, R.id.cloud_picker_folder_list, "nested/inner.zip");
        pick(browser, R.id.cloud_picker_file_list, "fw_b.hex");
        finish("cloud-validate");
        assertEquals("校验：通过", text(browser, R.id.cloud_picker_detail_check));
        browser.findViewById(R.id.cloud_picker_confirm).performClick();
        // Confirm closes the browser before the extraction, which runs on its own thread.
        assertFalse(browser.isShowing());
        finish("cloud-import-extract-nested");
        upgradeRuns();
        assertTrue(activity.upgradeDone);
        // The firmware takes the name of the entry chosen in the inner zip.
        assertEquals("fw_b.hex", activity.firmwareName);
    }

    @Test
    public void badFileIsRefusedWithoutUpgrade() throws Exception {
        byte[] bad = hex(2);
        bad[12] = 'G';
        // Validation has already happened when loadFromUri returns, since the toast is checked
        // right after.
        activity.loadFromUri(Uri.fromFile(write(new File(dir, "bad.hex"), bad)));
        assertEquals("固件校验失败：第1行：不是十六进制", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.detecting);
        // A refused file is not kept.
        assertNull(activity.firmwareData);
    }

    @Test
    public void hexValidationRules() {
        // null means valid; otherwise the result is the message naming the problem.
        assertNull(CanUpgradeActivity.validateHexBytes(hex(3)));
        // 01 + 00 + 00 + 00 + 11 sums to 0x12, and -0x12 & 0xFF is 0xEE, so this record checks out
        // but no end record follows it.
        assertEquals("缺少结束记录", CanUpgradeActivity.validateHexBytes(":0100000011EE\n".getBytes(US_ASCII)));
        // The same record with EF fails its checksum.
        assertEquals("第1行：校验和错误", CanUpgradeActivity.validateHexBytes(":0100000011EF\n:00000001FF\n".getBytes(US_ASCII)));
        // The count says 2 data bytes, but the line carries one byte more.
        assertEquals("第1行：长度错误", CanUpgradeActivity.validateHexBytes(":02000000110000FF\n".getBytes(US_ASCII)));
        // A record after the end record is refused, with lines counted from 1.
        assertEquals("第2行：结束记录之后还有数据", CanUpgradeActivity.validateHexBytes(":00000001FF\n:0100000011EE\n".getBytes(US_ASCII)));
        assertEquals("文件为空", CanUpgradeActivity.validateHexBytes(new byte[0]));
    }

    @Test
    public void missingNestedEntryFailsTheExtraction() throws Exception {
        File pkg = write(new File(dir, "pkg.zip"), zip(new String[]{"inner.zip"},
                new byte[][]{zip(new String[]{"a.hex"}, new byte[][]{hex(1)})}));
        // The nested entry is extracted to a file whose bytes equal the packed image.
        assertEquals(new String(hex(1), US_ASCII), new String(CanUpgradeActivity.readFileBytes(
                activity.extractNestedZipEntry(pkg, "inner.zip", "a.hex")), US_ASCII));
        // The missing b.hex makes the extraction fail; the task reports it by a posted toast,
        // which the idle below runs.
        new BackgroundTask(activity, pkg, "inner.zip", "b.hex").run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("解压失败", ShadowToast.getTextOfLatestToast());
    }
}
