/*
 * Exercises the CAN bus classes through their public calls. Each test writes the system properties
 * that decide which transport may be used, inits a bus, sends a frame and reads the reply as a
 * string from a queue. The answering side replies on id+1 with the same data, as the expected
 * strings show.
 */
package com.ralvidor.candemo.infrastructure.can;

import static com.ralvidor.cpcomm.SdkTest.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's CAN backends over the box stand-in (stubs/native).
 * Robolectric runs it like the app's other tests, so the one class loader that may load the
 * native library in a test JVM is the same for all. */
@RunWith(RobolectricTestRunner.class)
public class CanBusTest {
    /**
     * Frames go out on this id, so the expected replies arrive on 0x101.
     */
    static final int DEV_ID = 0x100;

    final BlockingQueue<String> rx = new LinkedBlockingQueue<>();
    /**
     * Formats each received frame as channel:hexId, an x for extended ids, then the first dlc
     * bytes as unsigned decimals; channel 1, id 0x101 and data {2, 3} give "1:101 2 3".
     */
    final GuardCanBus.FrameListener listener = (ch, id, ext, rtr, dlc, data) -> {
        StringBuilder s = new StringBuilder(ch + ":" + Integer.toHexString(id) + (ext ? "x" : ""));
        for (int i = 0; i < dlc; i++) s.append(' ').append(data[i] & 0xFF);
        rx.add(s.toString());
    };

    String next() throws InterruptedException {
        // Returns null after one second of silence, so a missing reply fails the equality check
        // instead of hanging.
        return rx.poll(1, TimeUnit.SECONDS);
    }

    @Test
    public void directSpiReachesReadyAndTheDeviceAnswers() throws Exception {
        // With the MCU service running, direct SPI must refuse the device that the service holds.
        props("init.svc.cpcomm_mcu_server=running");
        CpCanBus bus = new CpCanBus(listener, true);
        assertFalse(bus.init(250, 0));
        assertEquals("direct SPI: IllegalStateException: /dev/spidev2.0 busy: held by cpcomm_mcu_server",
                bus.getLastError());

        props("init.svc.cpcomm_mcu_server=stopped", "ro.ralvidor.chip_type=0");
        // With the service stopped and chip type 0, init succeeds over CPV1.
        assertTrue(bus.init(250, 1));
        assertEquals("SPI / CPV1", bus.getTransportName());
        assertTrue(bus.sendFrame(1, DEV_ID, false, false, 8, new byte[] {2, 3}));
        assertEquals("1:101 2 3", next());
        bus.release();
        // After release the bus reports not ready and refuses sends with a fixed message.
        assertFalse(bus.isReady());
        assertFalse(bus.sendFrame(0, DEV_ID, false, false, 1, new byte[] {2}));
        assertEquals("CP SDK protocol not ready", bus.getLastError());
    }

    @Test
    public void mcuServiceDownFallsBackToSpiAndBothDownNamesBoth() throws Exception {
        props("init.svc.cpcomm_mcu_server=stopped", "persist.hw.mcuCan.server=enable");
        CpCanBus bus = new CpCanBus(listener);
        // The service is enabled in properties but stopped, so init still succeeds over direct
        // SPI, here with CPV3.
        assertTrue(bus.init(500, 0));
        assertEquals("SPI / CPV3", bus.getTransportName());
        props("init.svc.cpcomm_mcu_server=restarting", "persist.hw.mcuCan.server=disable");
        assertFalse(bus.init(250, 0));
        // When both paths fail, the error joins each path's reason with a semicolon, direct SPI
        // first.
        assertEquals("direct SPI: IllegalStateException: /dev/spidev2.0 busy: held by cpcomm_mcu_server; "
                + "MCU service: IllegalStateException: CP CAN SDK protocol not ready after 2000ms", bus.getLastError());
        assertEquals("未初始化", bus.getTransportName());
    }

    @Test
    public void baudAndChannelAreNormalised() throws Exception {
        props("init.svc.cpcomm_mcu_server=stopped", "persist.hw.mcuCan.server=disable");
        CpCanBus bus = new CpCanBus(listener);
        assertTrue(bus.init(300, 7)); // 300 -> 250K, the peers' rate; 7 -> channel 1
        assertEquals(1, bus.getCurrentChannel());
        // Channel -2 goes out on channel 0 and becomes the current channel; dlc 9 with two bytes
        // still gets a two-byte reply.
        assertTrue(bus.sendFrame(-2, DEV_ID, false, false, 9, new byte[] {2, 5}));
        assertEquals("0:101 2 5", next());
        assertEquals(0, bus.getCurrentChannel());
        // Out-of-range channels fold to 1, as 7 did at init.
        assertTrue(bus.setChannel(3));
        assertEquals(1, bus.getCurrentChannel());
        bus.release();
    }

    @Test
    public void hardwareSelectorPrefersChipThenDevice() {
        assertEquals(CpHardwareSelector.DirectProtocol.CPV1_SPRING, CpHardwareSelector.selectDirectProtocol(9, 0));
        assertEquals(CpHardwareSelector.DirectProtocol.CPV3_APOLLO, CpHardwareSelector.selectDirectProtocol(4, 2));
        assertEquals(CpHardwareSelector.DirectProtocol.CPV1_SPRING, CpHardwareSelector.selectDirectProtocol(5, 7));
        assertEquals(CpHardwareSelector.DirectProtocol.CPV3_APOLLO, CpHardwareSelector.selectDirectProtocol(3, -1));
    }

    @Test
    public void guardBusSendsThroughTheServiceSockets() throws Exception {
        props("init.svc.cpcomm_mcu_server=stopped");
        GuardCanBus bus = new GuardCanBus(null, listener);
        // With the service stopped, the guard bus waits for it and gives up with a timeout error.
        assertFalse(bus.init(250, 0));
        assertEquals("IllegalStateException: guard CAN service not ready after 2000ms", bus.getLastError());
        props("init.svc.cpcomm_mcu_server=running");
        assertTrue(bus.init(250, 1));
        assertTrue(bus.sendFrame(1, DEV_ID, false, false, 2, new byte[] {2, 6}));
        assertEquals("1:101 2 6", next());
        bus.release();
        assertFalse(bus.sendFrame(1, DEV_ID, false, false, 2, new byte[] {2, 6}));
    }
}
