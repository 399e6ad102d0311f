/*
 * Wraps the guard service's socket CAN proxy as a two-channel bus. Init releases any old proxy,
 * connects a new one, polls until it reports ready, then sets the rate on both sockets. Sends pack
 * the extended and remote flags into the socket id's top bits and pick the socket by a one-bit
 * mask. Received frames have those bits unpacked before the listener sees them. Failures return
 * false and leave a message in lastError instead of throwing.
 */
package com.ralvidor.candemo.infrastructure.can;

import android.content.Context;

import com.ralvidor.cpcomm.proto.SocketCanProxy;

import java.util.Arrays;

/**
 * Backend for API levels below 29: the CAN sockets of the guard (MCU) service, reached through
 * SocketCanProxy. A socket CAN id carries the extended and remote flags in its top bits.
 */
public final class GuardCanBus {
    /**
     * The id arrives already stripped of flag bits; dlc is the length of the data array delivered.
     */
    public interface FrameListener {
        void onFrameReceived(int channel, int id, boolean extended, boolean remote, int dlc, byte[] data);
    }

    private static final int CAN_COUNT = 2;
    /**
     * Bit 31 marks a 29-bit extended id and bit 30 a remote request; the masks keep the 29-bit or
     * 11-bit id.
     */
    private static final int CAN_EFF_FLAG = 0x80000000;
    private static final int CAN_RTR_FLAG = 0x40000000;
    private static final int CAN_EFF_MASK = 0x1FFFFFFF;
    private static final int CAN_SFF_MASK = 0x7FF;
    /**
     * Init polls every 50 ms for connected and ready, so this allows about forty polls.
     */
    private static final long READY_TIMEOUT_MS = 2000L;

    private final FrameListener frameListener;
    private SocketCanProxy proxy;
    private int currentBaudrate;
    /**
     * Always 0 or 1; volatile so it can be read without the lock.
     */
    private volatile int currentChannel;
    private volatile String lastError;

    /**
     * The context is not kept; only the listener is.
     */
    public GuardCanBus(Context context, FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public synchronized boolean init(int baudrateKbps, int channel) {
        // Dropping any earlier proxy first lets init also serve as a reinit after a failure.
        release();
        // Anything at or below 0 maps to 0 and anything higher to 1: -3 gives 0, 7 gives 1.
        currentChannel = channel <= 0 ? 0 : 1;
        try {
            proxy = new SocketCanProxy(1);
            // The callback is registered before connecting.
            proxy.setCanFrameRxCallback(this::handleIncomingFrame);
            proxy.connect(null, null);
            long deadline = System.currentTimeMillis() + READY_TIMEOUT_MS;
            while (!isReady()) {
                if (System.currentTimeMillis() >= deadline) {
                    throw new IllegalStateException("guard CAN service not ready after " + READY_TIMEOUT_MS + "ms");
                }
                Thread.sleep(50L);
            }
            // setBaudrate records its own lastError on failure, and that text becomes the
            // exception message here.
            if (!setBaudrate(baudrateKbps)) {
                throw new IllegalStateException(lastError);
            }
            lastError = null;
            return true;
        } catch (Throwable e) {
            lastError = e.getClass().getSimpleName() + ": " + e.getMessage();
            release();
            return false;
        }
    }

    public synchronized void release() {
        // Does nothing once proxy is null. Errors from the proxy's own release are swallowed, so
        // the field is cleared either way.
        if (proxy != null) {
            try {
                proxy.release();
            } catch (Throwable ignored) {
            }
            proxy = null;
        }
    }

    public boolean isReady() {
        // The field is read once, so the null check and both calls use the same proxy even if
        // release clears it meanwhile.
        SocketCanProxy localProxy = proxy;
        return localProxy != null && localProxy.isConnected() && localProxy.isReady();
    }

    public int getCurrentChannel() {
        return currentChannel;
    }

    public int getCanCount() {
        return CAN_COUNT;
    }

    public String getLastError() {
        // Gives unknown instead of null when no error was recorded.
        return lastError == null ? "unknown" : lastError;
    }

    /**
     * Only records the channel; sendFrame takes its own channel argument.
     */
    public boolean setChannel(int channel) {
        if (!isReady()) {
            lastError = "guard CAN service not ready";
            return false;
        }
        currentChannel = channel <= 0 ? 0 : 1;
        return true;
    }

    /**
     * 125, 250 and 500 kbps; anything else becomes 250. Both sockets get the rate.
     */
    public boolean setBaudrate(int baudrateKbps) {
        // The clamped rate is stored even when the service is not ready; the proxy receives it
        // times 1000, so 500 becomes 500000.
        currentBaudrate = baudrateKbps == 125 || baudrateKbps == 500 ? baudrateKbps : 250;
        if (!isReady()) {
            lastError = "guard CAN service not ready";
            return false;
        }
        for (int index = 0; index < CAN_COUNT; index++) {
            proxy.setCANBaudrate(index, currentBaudrate * 1000);
        }
        return true;
    }

    public boolean sendFrame(int channel, int messageId, boolean extended, boolean remoteRequest,
            int dataLengthCode, byte[] payload) {
        if (!isReady()) {
            lastError = "guard CAN service not ready";
            return false;
        }
        int channelIndex = channel <= 0 ? 0 : 1;
        // Clamped to the payload: dlc 8 with a 3-byte payload sends 3 bytes, and a null payload
        // sends none.
        int dlc = Math.max(0, Math.min(dataLengthCode, payload == null ? 0 : payload.length));
        // Example: extended 0x18FF1234 becomes 0x98FF1234; standard 0x1FFF is masked to 0x7FF.
        int canId = extended ? (messageId & CAN_EFF_MASK) | CAN_EFF_FLAG : messageId & CAN_SFF_MASK;
        if (remoteRequest) {
            canId |= CAN_RTR_FLAG;
        }
        // The mask names the sockets that send: one bit per channel.
        proxy.sendCanFrame(canId, 1 << channelIndex, dlc == 0 ? new byte[0] : Arrays.copyOf(payload, dlc));
        // A successful send also makes that channel the current one.
        currentChannel = channelIndex;
        return true;
    }

    /**
     * Runs on whatever thread the proxy delivers on; a null data array drops the frame.
     */
    private void handleIncomingFrame(int channel, int canId, byte[] data) {
        if (frameListener == null || data == null) {
            return;
        }
        // The remote flag is passed separately, so the id the listener gets never carries flag
        // bits.
        boolean extended = (canId & CAN_EFF_FLAG) != 0;
        frameListener.onFrameReceived(channel, canId & (extended ? CAN_EFF_MASK : CAN_SFF_MASK),
                extended, (canId & CAN_RTR_FLAG) != 0, data.length, data);
    }
}
