/*
 * Drives a two-channel CAN link through the CP SDK, either through an MCU service proxy or by
 * running CPV1 or CPV3 directly over SPI. init releases old state, then connect builds a protocol
 * with createProtocol, configures it and blocks in waitUntilReady; release tears it all down.
 * sendFrame, setChannel and setBaudrate succeed only after init has left the protocol ready, and
 * received frames return through handleIncomingFrame to the listener. The protocol, data link and
 * port are swapped and used under stateLock in release and sendFrame, while settings and status
 * sit in volatile fields.
 */
package com.ralvidor.candemo.infrastructure.can;

import com.ralvidor.cpbase.RalviDorInfo;
import com.ralvidor.cpbase.JavaBase;
import com.ralvidor.cpcomm.common.CPCommConfig;
import com.ralvidor.cpcomm.datalink.CPV1DataLink;
import com.ralvidor.cpcomm.datalink.CPV3DataLink;
import com.ralvidor.cpcomm.datalink.DataLink;
import com.ralvidor.cpcomm.frame.ICPCanFrame;
import com.ralvidor.cpcomm.port.Port;
import com.ralvidor.cpcomm.port.SpiPort;
import com.ralvidor.cpcomm.proto.CPV1Protocol;
import com.ralvidor.cpcomm.proto.CPV3Protocol;
import com.ralvidor.cpcomm.proto.CPVxProtocol;
import com.ralvidor.cpcomm.proto.CPVxProtocolProxy;
import com.ralvidor.cpcomm.proto.Protocol;

import java.util.Arrays;

import unnamed.FormatUtil;

final class CpCanBus {
    private static final String TAG = "CpCanBus";
    /**
     * Callers use channels 0 and 1, which are mapped onto the SDK's CHN_1 and CHN_2.
     */
    private static final int CAN_COUNT = 2;
    /**
     * connect waits this long for the protocol to be connected and ready, checking every
     * READY_POLL_INTERVAL_MS, which is about 40 checks.
     */
    private static final long READY_TIMEOUT_MS = 2000L;
    private static final long READY_POLL_INTERVAL_MS = 50L;

    private final GuardCanBus.FrameListener frameListener;
    /**
     * Shared by release and sendFrame, so teardown cannot run while a frame is being handed to the
     * protocol.
     */
    private final Object stateLock = new Object();
    /**
     * When true, init tries only direct SPI and never the MCU service.
     */
    private final boolean forceDirectSpi;

    /**
     * All three fields are null while disconnected. In MCU service mode dataLink and port stay
     * null and are passed to connect that way.
     */
    private CPVxProtocol protocol;
    private Port port;
    private DataLink dataLink;

    /**
     * Volatile so that values written by init or the setters are visible to other threads that
     * read them.
     */
    private volatile int currentBaudrate;
    private volatile int currentChannel;
    private volatile String lastError;
    /**
     * release resets this to the same initial text, and createProtocol replaces it with the label
     * of the chosen mode.
     */
    private volatile String transportName = "未初始化";

    public CpCanBus(GuardCanBus.FrameListener frameListener) {
        this(frameListener, false);
    }

    public CpCanBus(GuardCanBus.FrameListener frameListener, boolean forceDirectSpi) {
        this.frameListener = frameListener;
        this.forceDirectSpi = forceDirectSpi;
    }

    /**
     * Always starts from a released state with normalized settings; for example, init(1000, 7)
     * uses 250 kbps and channel 1. Unless SPI is forced, it tries the mode chosen by
     * useMcuCanService first and the other mode second. If both fail, lastError joins the two
     * messages as "MCU service: first; direct SPI: second".
     */
    public boolean init(int baudrateKbps, int channel) {
        release();
        currentBaudrate = normalizeBaudrate(baudrateKbps);
        currentChannel = normalizeChannel(channel);

        if (forceDirectSpi) {
            boolean ok = connect(false);
            if (!ok) {
                // getLastError still holds the connect failure at this point, so the prefix is
                // added in front of it.
                lastError = "direct SPI: " + getLastError();
            }
            return ok;
        }

        boolean useMcuFirst = useMcuCanService();
        if (connect(useMcuFirst)) {
            return true;
        }

        // Saved here because the second connect attempt overwrites lastError.
        String firstError = lastError;
        String firstMode = modeName(useMcuFirst);
        if (connect(!useMcuFirst)) {
            return true;
        }

        String secondError = lastError;
        String secondMode = modeName(!useMcuFirst);
        lastError = firstMode + ": " + firstError + "; " + secondMode + ": " + secondError;
        return false;
    }

    /**
     * Each attempt releases any previous protocol, builds a fresh one, applies the baud rate to
     * both SDK arguments and registers the receive callback before connecting, then blocks until
     * ready. Any failure, including the readiness timeout thrown below, becomes lastError and
     * triggers a full release, so no half-open objects are left behind.
     */
    private boolean connect(boolean useMcuService) {
        release();
        try {
            createProtocol(useMcuService);
            int sdkBaudrate = toSdkBaudrate(currentBaudrate);
            protocol.setCANBaudrate(sdkBaudrate, sdkBaudrate);
            protocol.setCanFrameRxListener(this::handleIncomingFrame);
            protocol.connect(dataLink, port);
            if (!waitUntilReady(READY_TIMEOUT_MS)) {
                throw new IllegalStateException(
                        "CP CAN SDK protocol not ready after " + READY_TIMEOUT_MS + "ms");
            }
            lastError = null;

            CPCommConfig.getLibVersion();
            return true;
        } catch (Throwable e) {
            lastError = errorMessage(e);
            release();
            return false;
        }
    }

    /**
     * MCU mode uses the proxy alone. Otherwise CpHardwareSelector picks CPV1 or CPV3 from the
     * device and chip types, and each is paired with its own data link and its own SPI device and
     * GPIO paths.
     */
    private void createProtocol(boolean useMcuService) {
        if (useMcuService) {
            protocol = new CPVxProtocolProxy();
            dataLink = null;
            port = null;
            transportName = "MCU服务";
            return;
        }

        RalviDorInfo deviceInfo = RalviDorInfo.getInstance();
        int deviceType = deviceInfo.getDeviceType();
        int chipType = deviceInfo.getChipType();
        deviceInfo.getDeviceName();
        CpHardwareSelector.DirectProtocol directProtocol =
                CpHardwareSelector.selectDirectProtocol(deviceType, chipType);
        if (directProtocol == CpHardwareSelector.DirectProtocol.CPV1_SPRING) {
            protocol = new CPV1Protocol();
            dataLink = new CPV1DataLink();
            port = new SpiPort("/dev/spidev2.0", "/sys/class/gpio/gpio243/value");
            transportName = "SPI / CPV1";
        } else {
            protocol = new CPV3Protocol();
            dataLink = new CPV3DataLink();
            port = new SpiPort("/dev/spidev2.0", "/sys/class/gpio/gpio104/value");
            transportName = "SPI / CPV3";
        }
    }

    /**
     * An IllegalStateException with a null or blank message gives "IllegalStateException"; with
     * the message "timeout" it gives "IllegalStateException: timeout".
     */
    private String errorMessage(Throwable e) {
        String message = e.getMessage();
        return (message == null || message.trim().isEmpty())
                ? e.getClass().getSimpleName()
                : e.getClass().getSimpleName() + ": " + message;
    }

    /**
     * Fields are cleared first, inside the lock, so isReady and sendFrame see null at once.
     * Teardown then runs protocol disconnect, protocol release, data link and port, each in its
     * own try so that one failure does not skip the rest. With nothing connected, only
     * transportName is reset.
     */
    public void release() {
        synchronized (stateLock) {
            CPVxProtocol oldProtocol = protocol;
            JavaBase oldDataLink = dataLink;
            Port oldPort = port;
            protocol = null;
            dataLink = null;
            port = null;

            if (oldProtocol != null) {
                try {
                    oldProtocol.disconnect();
                } catch (Throwable ignored) {
                }
                try {
                    oldProtocol.release();
                } catch (Throwable ignored) {
                }
            }
            if (oldDataLink != null) {
                try {
                    oldDataLink.release();
                } catch (Throwable ignored) {
                }
            }
            if (oldPort != null) {
                try {
                    oldPort.release();
                } catch (Throwable ignored) {
                }
            }
            transportName = "未初始化";
        }
    }

    public boolean isReady() {
        // Reads the field once, so a concurrent release cannot null it between the check and the
        // calls. Any SDK exception counts as not ready.
        CPVxProtocol localProtocol = protocol;
        if (localProtocol == null) {
            return false;
        }
        try {
            return localProtocol.isConnected() && localProtocol.isReady();
        } catch (Throwable e) {
            return false;
        }
    }

    public int getCurrentChannel() {
        return currentChannel;
    }

    public int getCanCount() {
        return CAN_COUNT;
    }

    public String getLastError() {
        // A successful connect clears lastError, so "unknown" is also returned after success.
        return lastError == null ? "unknown" : lastError;
    }

    public String getTransportName() {
        return transportName;
    }

    /**
     * Only updates the stored channel and sends nothing to the SDK; the value matters for
     * getCurrentChannel until sendFrame changes it again.
     */
    public boolean setChannel(int channel) {
        if (!isReady()) {
            lastError = "CP SDK protocol not ready";
            return false;
        }
        currentChannel = normalizeChannel(channel);
        return true;
    }

    public boolean setBaudrate(int baudrateKbps) {
        // The normalized rate is stored before the readiness check, so it is kept even when false
        // is returned.
        currentBaudrate = normalizeBaudrate(baudrateKbps);
        if (!isReady()) {
            lastError = "CP SDK protocol not ready";
            return false;
        }
        try {
            int sdkBaudrate = toSdkBaudrate(currentBaudrate);
            protocol.setCANBaudrate(sdkBaudrate, sdkBaudrate);
            return true;
        } catch (Throwable e) {
            return fail("set CP baudrate", e);
        }
    }

    /**
     * Needs a ready protocol. The channel is normalized and the payload is cut to the DLC: DLC 8
     * with a 3-byte payload sends 3 bytes, and a negative DLC or a null payload sends an empty
     * frame. On success the channel used becomes currentChannel.
     */
    public boolean sendFrame(
            int channel,
            int messageId,
            boolean extendedFormat,
            boolean remoteRequest,
            int dataLengthCode,
            byte[] payload) {
        if (!isReady()) {
            lastError = "CP SDK protocol not ready";
            return false;
        }

        int channelIndex = normalizeChannel(channel);
        int dlc = Math.max(0, Math.min(dataLengthCode, payload == null ? 0 : payload.length));
        // A copy is sent, so later changes to the caller's array do not reach the frame.
        byte[] data = dlc == 0 ? new byte[0] : Arrays.copyOf(payload, dlc);

        synchronized (stateLock) {
            try {
                protocol.sendCanFrame(
                        mapToCpChannel(channelIndex),
                        messageId,
                        extendedFormat,
                        remoteRequest,
                        dlc,
                        data);
                currentChannel = channelIndex;
                return true;
            } catch (Throwable e) {
                return fail("send CP CAN frame", e);
            }
        }
    }

    /**
     * Records the exception text and returns false, so callers can return its result directly.
     */
    private boolean fail(String action, Throwable throwable) {
        lastError = errorMessage(throwable);
        return false;
    }

    /**
     * The SDK calls this for each received frame. Frames with null data or no listener are
     * dropped; otherwise the DLC is clamped to the data length, and the listener gets a trimmed
     * copy with the channel mapped back to 0 or 1.
     */
    private void handleIncomingFrame(
            int channel,
            int messageId,
            boolean extendedFormat,
            boolean remoteRequest,
            int dataLengthCode,
            byte[] data) {
        if (frameListener == null || data == null) {
            return;
        }
        int dlc = Math.max(0, Math.min(dataLengthCode, data.length));
        frameListener.onFrameReceived(
                mapFromCpChannel(channel),
                messageId,
                extendedFormat,
                remoteRequest,
                dlc,
                Arrays.copyOf(data, dlc));
    }

    /**
     * Channel 0 maps to CHN_1 and any other value to CHN_2. mapFromCpChannel below maps CHN_2 to 1
     * and every other value to 0.
     */
    private int mapToCpChannel(int channel) {
        return channel == 0 ? ICPCanFrame.Channel.CHN_1.ordinal() : ICPCanFrame.Channel.CHN_2.ordinal();
    }

    private int mapFromCpChannel(int cpChannel) {
        return cpChannel == ICPCanFrame.Channel.CHN_2.ordinal() ? 1 : 0;
    }

    private int normalizeChannel(int channel) {
        // For example, 5 becomes 1 and -3 becomes 0.
        return channel <= 0 ? 0 : 1;
    }

    /**
     * Only 125, 250 and 500 kbps are accepted; anything else, such as 1000, falls back to 250.
     */
    private int normalizeBaudrate(int baudrateKbps) {
        if (baudrateKbps == 125 || baudrateKbps == 250 || baudrateKbps == 500) {
            return baudrateKbps;
        }
        return 250;
    }

    /**
     * Any value other than 125 or 500 maps to the 250K constant, which matches normalizeBaudrate's
     * default.
     */
    private int toSdkBaudrate(int baudrateKbps) {
        if (baudrateKbps == 125) {
            return Protocol.CAN_BAUD_125K;
        }
        if (baudrateKbps == 500) {
            return Protocol.CAN_BAUD_500K;
        }
        return Protocol.CAN_BAUD_250K;
    }

    /**
     * Chooses the MCU service when the MCU server property is empty and the host server property
     * reads running or restarting in any letter case. Otherwise it defers to the SDK's
     * configuration and treats an error there as false.
     */
    private boolean useMcuCanService() {
        String mcuState = FormatUtil.getProperty("init.svc.cpcomm_mcu_server", "");
        String hostState = FormatUtil.getProperty("init.svc.cpcomm_server", "");
        if (mcuState.isEmpty() && ("running".equalsIgnoreCase(hostState) || "restarting".equalsIgnoreCase(hostState))) {
            return true;
        }
        try {
            return CPCommConfig.isUseMcuCanService();
        } catch (Throwable ignored) {
            return false;
        }
    }

    private String modeName(boolean useMcuService) {
        return useMcuService ? "MCU service" : "direct SPI";
    }

    /**
     * Polls until the protocol is connected and ready. An interrupt restores the flag and returns
     * false, and at the deadline a final isReady call decides. The sleep comes before the deadline
     * test, so the wait can run over by up to one interval.
     */
    private boolean waitUntilReady(long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            CPVxProtocol localProtocol = protocol;
            if (localProtocol != null && localProtocol.isConnected() && localProtocol.isReady()) {
                return true;
            }
            try {
                Thread.sleep(READY_POLL_INTERVAL_MS);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
                return false;
            }
            if (System.currentTimeMillis() >= deadline) {
                return isReady();
            }
        }
    }
}
