package com.ralvidor.cpcomm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralvidor.cpcomm.common.CPCanFilterStruct;
import com.ralvidor.cpcomm.common.CPCommConfig;
import com.ralvidor.cpcomm.datalink.CPV1DataLink;
import com.ralvidor.cpcomm.datalink.CPV3DataLink;
import com.ralvidor.cpcomm.frame.ICPCanFrame.Channel;
import com.ralvidor.cpcomm.port.SpiPort;
import com.ralvidor.cpcomm.proto.CPV1Protocol;
import com.ralvidor.cpcomm.proto.CPV2Protocol;
import com.ralvidor.cpcomm.proto.CPV3Protocol;
import com.ralvidor.cpcomm.proto.CPVxProtocol;
import com.ralvidor.cpcomm.proto.CPVxProtocolProxy;
import com.ralvidor.cpcomm.proto.ModbusRTUProtocol;
import com.ralvidor.cpcomm.proto.SocketCanProtocol;
import com.ralvidor.cpcomm.proto.SocketCanProxy;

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
        Files.write(new File(System.getenv("CANDEMO_PROPS")).toPath(),
                (String.join("\n", keyValues) + "\n").getBytes());
    }

    static void waitReady(CPVxProtocol p) throws InterruptedException {
        for (int i = 0; i < 40 && !p.isReady(); i++) Thread.sleep(20);
        assertTrue(p.isReady());
    }

    static Object take(BlockingQueue<Object> q) throws InterruptedException {
        return q.poll(1, TimeUnit.SECONDS);
    }

    @Test
    public void cpv3OverSpiEchoesFiltersGpioRtcAndShutsDown() throws Exception {
        props("init.svc.cpcomm_mcu_server=stopped");
        BlockingQueue<Object> q = new LinkedBlockingQueue<>();
        CPV3Protocol p = new CPV3Protocol();
        CPV3DataLink link = new CPV3DataLink();
        SpiPort port = new SpiPort("/dev/spidev2.0", "/sys/class/gpio/gpio104/value");
        p.setCANBaudrate(CPV3Protocol.CAN_BAUD_250K, CPV3Protocol.CAN_BAUD_250K);
        p.setCanFrameRxListener((ch, id, ext, rtr, dlc, data) -> q.add(id + ":" + data.length + ":" + data[1]));
        p.connect(link, port);
        waitReady(p);
        p.sendCanFrame(0, DEV_ID, false, false, 3, new byte[] {2, 7, 9});
        assertEquals((DEV_ID + 1) + ":3:7", take(q));

        // A filter that lets only 0x7xx through hides the device's answer.
        CPCanFilterStruct f = new CPCanFilterStruct();
        f.id = 0x700;
        f.mask = 0x700;
        p.setFilters(Channel.CHN_1, new CPCanFilterStruct[] {f});
        p.sendCanFrame(0, DEV_ID, false, false, 2, new byte[] {2, 1});
        assertNull(q.poll(200, TimeUnit.MILLISECONDS));
        p.clearFilters(Channel.CHN_1);
        p.sendCanFrame(0, DEV_ID, false, false, 2, new byte[] {2, 1});
        assertEquals((DEV_ID + 1) + ":2:1", take(q));

        p.setOnInputStatusChanged((gpio, on) -> q.add("gpio" + gpio + on));
        p.setOutputStatus(3, true);
        assertEquals("gpio3true", take(q));
        p.setMcuRtcTime(2030, 5, 6, 7, 8, 9);
        p.getMcuRtcTime((y, mo, d, h, mi, s) -> q.add(y + "-" + mo + "-" + d));
        assertEquals("2030-5-6", take(q));
        assertEquals("APP 3.0", p.getMcuApplicationVersion());
        // No node runs at 1M, so nobody acknowledges the frame.
        p.setCanErrorRxListener((ch, error) -> q.add("error" + ch + ":" + error));
        p.setCANBaudrate(1, CPV3Protocol.CAN_BAUD_1M);
        p.sendCanFrame(1, DEV_ID, false, false, 1, new byte[] {2});
        assertEquals("error1:1", take(q));
        p.requestLowpower(CPV3Protocol.LowPowerMode.SOC_OFF, 50);
        Thread.sleep(250);
        assertFalse(p.isReady());
        p.release();
        link.release();
        port.release();
    }

    @Test
    public void cpv1NeedsItsOwnDataLinkAndParsesHexFilters() throws Exception {
        props("init.svc.cpcomm_mcu_server=stopped");
        CPV1Protocol p = new CPV1Protocol();
        CPV3DataLink wrong = new CPV3DataLink();
        SpiPort port = new SpiPort("/dev/spidev2.0", "/sys/class/gpio/gpio243/value");
        p.connect(wrong, port);
        Thread.sleep(200);
        assertTrue(p.isConnected());
        assertFalse(p.isReady());
        p.release();

        BlockingQueue<Object> q = new LinkedBlockingQueue<>();
        CPV1Protocol p1 = new CPV1Protocol();
        CPV1DataLink link = new CPV1DataLink();
        p1.config(CPV1Protocol.CAN_BAUD_250K, 80);
        p1.setCanFrameRxListener((ch, id, ext, rtr, dlc, data) -> q.add(id));
        p1.connect(link, port);
        waitReady(p1);
        p1.addFilter(Channel.CHN_1, false, "00000XXX");
        p1.sendCanFrame(0, DEV_ID, false, false, 1, new byte[] {2});
        assertEquals(DEV_ID + 1, take(q));
        p1.addFilter(Channel.CHN_1, false, "1fffffff"); // lower case: dropped
        p1.clearFilters(Channel.CHN_1);
        p1.addFilter(Channel.CHN_1, false, "00000200");
        p1.sendCanFrame(0, DEV_ID, false, false, 1, new byte[] {2});
        assertNull(q.poll(200, TimeUnit.MILLISECONDS));
        assertEquals("MCU 1.0", p1.getMcuVersion());
        p1.release();
        link.release();
        port.release();
    }

    @Test
    public void mcuUpdateReportsProgressAndCpv2Configures() throws Exception {
        props("init.svc.cpcomm_mcu_server=stopped");
        BlockingQueue<Object> q = new LinkedBlockingQueue<>();
        CPV2Protocol p = new CPV2Protocol();
        CPV1DataLink link = new CPV1DataLink();
        SpiPort port = new SpiPort("/dev/spidev2.0", "/sys/class/gpio/gpio243/value", false);
        p.config(CPV2Protocol.CAN_BAUD_500K, 80);
        p.addFilter(Channel.CHN_2, false, false, 0x100, 0x7FF);
        p.setOnMcuUpdataProgress(q::add);
        p.connect(link, port);
        waitReady(p);
        File image = File.createTempFile("mcu", ".bin");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        assertFalse(p.startMcuUpdata(image.getPath() + ".missing"));
        assertTrue(p.startMcuUpdata(image.getPath()));
        for (int pct = 0; pct <= 100; pct += 25) assertEquals(pct, take(q));
        assertEquals("MCU 2.1", p.getMcuVersion());
        p.setValueChangedListener((tag, value) -> q.add(tag + ":" + value.length));
        p.requestValue((short) 4, new byte[] {1, 2});
        assertEquals("4:2", take(q));
        p.setMcuShutdownDelay(0);
        p.requestMcuShutdown();
        Thread.sleep(150);
        assertFalse(p.isReady());
        p.release();
        port.release();
        link.release();
    }

    @Test
    public void proxyLivesWithTheMcuServiceWhichHoldsTheSpi() throws Exception {
        props("init.svc.cpcomm_mcu_server=running", "persist.hw.mcuCan.server=enable");
        assertTrue(CPCommConfig.isUseMcuCanService());
        try {
            new SpiPort("/dev/spidev2.0", "/sys/class/gpio/gpio104/value");
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("busy"));
        }
        BlockingQueue<Object> q = new LinkedBlockingQueue<>();
        CPVxProtocolProxy p = new CPVxProtocolProxy();
        p.setOnServiceLostListener(() -> q.add("lost"));
        p.connect(null, null);
        p.setOnAccStatusChanged(q::add);
        assertTrue(p.isReady());
        assertEquals(Boolean.TRUE, take(q));
        props("init.svc.cpcomm_mcu_server=stopped", "persist.hw.mcuCan.server=disable");
        assertFalse(CPCommConfig.isUseMcuCanService());
        assertEquals("lost", take(q));
        assertFalse(p.isConnected());
        p.release();
    }

    @Test
    public void socketCanCarriesFlagsInTheIdAndLimitsFdFrames() throws Exception {
        props("init.svc.cpcomm_mcu_server=running");
        BlockingQueue<Object> q = new LinkedBlockingQueue<>();
        SocketCanProxy proxy = new SocketCanProxy(1);
        SocketCanProtocol direct = new SocketCanProtocol();
        direct.setCanFrameRxCallback((ch, id, data) -> q.add(ch + ":" + Integer.toHexString(id)));
        proxy.connect(null, null);
        direct.connect(null, null);
        proxy.setServiceLogLevel(2);
        // A node on the same bus hears another's frame; the device answers on the channel.
        proxy.sendCanFrame(0x80000123, 2, new byte[] {5});
        assertEquals("1:80000123", take(q));
        direct.sendCanFrame(DEV_ID, 1, new byte[] {2, 4});
        assertEquals("0:" + Integer.toHexString(DEV_ID + 1), take(q));
        assertFalse(direct.isCanfd());
        try {
            direct.sendCanfdFrame(0x10, 1, 12, new byte[12]);
            fail();
        } catch (IllegalStateException expected) {
        }
        direct.setCANBaudrate(0, 2000000);
        assertTrue(direct.isCanfd());
        direct.addFilter(0x7FF, 0x7FF);
        direct.clearFilters();
        proxy.release();
        direct.release();
    }

    @Test
    public void modbusSlaveKeepsItsRegistersAndPortEchoes() throws Exception {
        props("init.svc.cpcomm_mcu_server=stopped");
        BlockingQueue<Object> q = new LinkedBlockingQueue<>();
        SpiPort port = new SpiPort("/dev/spidev2.0", "/sys/class/gpio/gpio104/value");
        port.setMultiThreadSending(true);
        port.setReceiveListener(q::add);
        port.send(new byte[] {9, 8});
        assertArrayEquals(new byte[] {9, 8}, (byte[]) take(q));
        ModbusRTUProtocol m = new ModbusRTUProtocol();
        m.setModbusRTURxCallback((slave, fn, addr, data) -> q.add(fn + ":" + data[data.length - 1]));
        assertEquals(-1, m.sendModbusFrame(1, 6, 2, new byte[] {0, 42}));
        m.connect(new CPV1DataLink(), port);
        Thread.sleep(150);
        assertEquals(8, m.sendModbusFrame(1, 6, 2, new byte[] {0, 42}));
        assertEquals("6:42", take(q));
        m.sendModbusFrame(1, 3, 2, new byte[] {0, 1});
        assertEquals("3:42", take(q));
        m.sendModbusFrame(1, 3, 15, new byte[] {0, 2});
        assertEquals("131:2", take(q));
        assertEquals("ModbusRTU 1.0", m.getVersion());
        m.release();
        port.release();
    }
}
