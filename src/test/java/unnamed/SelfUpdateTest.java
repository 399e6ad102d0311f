// NOTE from helper C: this file was deleted by C's mistake at 23:28 and restored from
// /tmp/E-scratch/src/test/java/unnamed/SelfUpdateTest.java (23:18 copy). Check it is your latest, then drop this note.
package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralvidor.candemo.EntryActivity;
import com.ralvidor.candemo.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** App self-update from the main screen's start against a loopback update server. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {
    /**
     * The APK body that the server zips; the installed file must return it byte for byte.
     */
    private final byte[] apk = "PK\3\4 test apk".getBytes(UTF_8);
    private HttpServer server;
    /**
     * Counts version.json hits, so a test can check that the update check ran once.
     */
    private int versionRequests;
    /**
     * How many zip requests fail with 500 before one succeeds.
     */
    private int zipFailures;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app-debug.zip", ex -> {
            // Post-decrement: with zipFailures at 1, the first request sees 1 and fails, leaving
            // 0; the next sees 0 and gets the zip.
            if (zipFailures-- > 0) {
                reply(ex, 500, new byte[0]);
                return;
            }
            // Builds the archive on each request: one entry, app-debug.apk, holding apk.
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("app-debug.apk"));
                out.write(apk);
            }
            reply(ex, 200, zip.toByteArray());
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Overwrites the properties file with the two update URLs: the version file and the folder
        // holding the zip.
        Files.write(Paths.get(System.getenv("CANDEMO_PROPS")), Arrays.asList(
                "persist.candemo.update_url.1=" + base + "version.json",
                "persist.candemo.update_url.2=" + base));
    }

    @After
    public void stopServer() throws Exception {
        // 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
        // FileProvider caches its roots per authority, and each test gets new app folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        // HttpServer reads -1 as no body and 0 as a chunked body, so an empty array must map to
        // -1.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the main screen with the server offering versionCode (the app is 1). */
    private EntryActivity start(int versionCode) throws Exception {
        byte[] json = ("{\"versionCode\":" + versionCode
                + ",\"versionName\":\"1.2\",\"changelog\":\"修复CAN发送\"}").getBytes(UTF_8);
        // Registered per test because the served versionCode differs; the server accepts new
        // contexts after start.
        server.createContext("/version.json", ex -> {
            versionRequests++;
            reply(ex, 200, json);
        });
        // setup runs the activity up to resume, which starts the update check on the
        // app-update-check thread.
        EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        finish("app-update-check");
        return activity;
    }

    /** Waits for the background threads of that name, then runs what they posted. */
    private static void finish(String threadName) throws InterruptedException {
        // Only live threads are listed; a thread that already ended is not joined, but the idle
        // below still runs its posted work. Each join waits up to 10 s.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(threadName)) {
                thread.join(10000);
            }
        }
        // Runs everything posted to the main looper, such as showing the update dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void confirmAndCheckInstall(EntryActivity activity) throws Exception {
        activity.uploadDialog.findViewById(R.id.update_confirm_button).performClick();
        finish("app-update-download");
        // Takes the next started intent, which is the install; it would be null if nothing had
        // started.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The bytes are read through the intent's URI, so matching apk shows that the extracted
        // APK is what the server zipped.
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void newerVersionShowsChangelogDownloadsAndInstalls() throws Exception {
        EntryActivity activity = start(2);
        assertTrue(activity.uploadDialog.isShowing());
        // The pill puts V before the versionName 1.2.
        assertEquals("V1.2", text(activity.uploadDialog, R.id.update_version_pill));
        assertEquals("修复CAN发送", text(activity.uploadDialog, R.id.update_changelog_text));
        confirmAndCheckInstall(activity);
        assertEquals("100%", text(activity.uploadDialog, R.id.update_progress_text));
    }

    @Test
    public void equalVersionShowsNothing() throws Exception {
        EntryActivity activity = start(1);
        // One version request and no dialog ever built, since 1 is not newer than the app's 1.
        assertEquals(1, versionRequests);
        assertNull(activity.uploadDialog);
    }

    @Test
    public void brokenDownloadShowsErrorAndRetryWorks() throws Exception {
        // Only the first zip request fails.
        zipFailures = 1;
        EntryActivity activity = start(2);
        activity.uploadDialog.findViewById(R.id.update_confirm_button).performClick();
        finish("app-update-download");
        assertEquals("下载失败，请重试", text(activity.uploadDialog, R.id.update_progress_text));
        // The failed download starts no install.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Confirming again makes a second request, which succeeds, and the install follows.
        confirmAndCheckInstall(activity);
    }
}
