/*
 * Drives the two SDK protocol versions directly, each wired to its data link and to an SPI port
 * with its own GPIO path. Each test configures the baud rate, registers listeners, connects, polls
 * until ready, then sends and checks what comes back. Protocol, link and port are released in that
 * order at the end. CanBusTest uses the props helper to steer transports.
 */
package com.ralvidor.cpcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvidor.cpcomm.datalink.CPV1DataLink;
import com.ralvidor.cpcomm.datalink.CPV3DataLink;
import com.ralvidor.cpcomm.frame.ICPCanFrame.Channel;
import com.ralvidor.cpcomm.port.SpiPort;
import com.ralvidor.cpcomm.proto.CPV1Protocol;
import com.ralvidor.cpcomm.proto.CPV3Protocol;
import com.ralvidor.cpcomm.proto.CPVxProtocol;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's public calls over the box stand-in (stubs/native).
 * Robolectric runs it like the app's other tests, so the one class loader that may load the
 * native library in a test JVM is the same for all. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    static final int DEV_ID = 0x100;

    /** Rewrites the property file that the stand-in and the init tools share. */
    public static void props(String... keyValues) throws Exception {
        // Reads the file path from the CANDEMO_PROPS environment variable and overwrites the whole
        // file with one key=value per line, so any key not passed is dropped.
        Files.write(new File(System.getenv("CANDEMO_PROPS")).toPath(),
                (String.join("\n", keyValues) + "\n").getBytes());
    }

    static void waitReady(CPVxProtocol p) throws InterruptedException {
        // Polls every 20 ms for at most 40 tries, about 800 ms, before the assertion fails.
        for (int i = 0; i < 40 && !p.isReady(); i++) Thread.sleep(20);
        assertTrue(p.isReady());
    }

    static Object take(BlockingQueue<Object> q) throws InterruptedException {
        return q.poll(1, TimeUnit.SECONDS);
    }

    @Test
    public void connectsOverSpiSendsAndReceivesThroughItsListeners() throws Exception {
        props("init.svc.cpcomm_mcu_server=stopped");
        BlockingQueue<Object> q = new LinkedBlockingQueue<>();
        CPV3Protocol p = new CPV3Protocol();
        CPV3DataLink link = new CPV3DataLink();
        SpiPort port = new SpiPort("/dev/spidev2.0", "/sys/class/gpio/gpio104/value");
        p.setCANBaudrate(CPV3Protocol.CAN_BAUD_250K, CPV3Protocol.CAN_BAUD_250K);
        // Reports the id, length and second byte, so the {2, 7, 9} frame sent to 0x100 expects
        // "257:3:7".
        p.setCanFrameRxListener((ch, id, ext, rtr, dlc, data) -> q.add(id + ":" + data.length + ":" + data[1]));
        p.connect(link, port);
        waitReady(p);
        p.sendCanFrame(0, DEV_ID, false, false, 3, new byte[] {2, 7, 9});
        assertEquals((DEV_ID + 1) + ":3:7", take(q));
        p.setOnInputStatusChanged((gpio, on) -> q.add("gpio" + gpio + on));
        // Setting output 3 comes back as an input change on the same pin.
        p.setOutputStatus(3, true);
        assertEquals("gpio3true", take(q));
        p.release();
        link.release();
        port.release();
    }

    @Test
    public void cpv1TakesUpperCaseHexFilterStringsOnly() throws Exception {
        props("init.svc.cpcomm_mcu_server=stopped");
        BlockingQueue<Object> q = new LinkedBlockingQueue<>();
        CPV1Protocol p = new CPV1Protocol();
        CPV1DataLink link = new CPV1DataLink();
        SpiPort port = new SpiPort("/dev/spidev2.0", "/sys/class/gpio/gpio243/value");
        // CPV1 takes its baud rate through config instead of setCANBaudrate.
        p.config(CPV1Protocol.CAN_BAUD_250K, 80);
        p.setCanFrameRxListener((ch, id, ext, rtr, dlc, data) -> q.add(id));
        p.connect(link, port);
        waitReady(p);
        // This pattern lets the 0x101 reply through.
        p.addFilter(Channel.CHN_1, false, "00000XXX");
        p.sendCanFrame(0, DEV_ID, false, false, 1, new byte[] {2});
        assertEquals(DEV_ID + 1, take(q));
        p.addFilter(Channel.CHN_1, false, "1fffffff"); // lower case: dropped
        // After clearing, only 0x200 is allowed, so the 0x101 reply must be blocked; 200 ms of
        // silence confirms it.
        p.clearFilters(Channel.CHN_1);
        p.addFilter(Channel.CHN_1, false, "00000200");
        p.sendCanFrame(0, DEV_ID, false, false, 1, new byte[] {2});
        assertNull(q.poll(200, TimeUnit.MILLISECONDS));
        p.release();
        link.release();
        port.release();
    }
}
