/*
 * Picks one CAN backend at construction and forwards every call to it: the CP SDK bus on API level
 * 29 and above or when direct SPI is forced, otherwise GuardCanBus. Exactly one of the two fields
 * is non-null for the object's lifetime, and each method tests cpCanBus to decide where to
 * delegate. The frame listener goes straight to the chosen backend, so received frames never pass
 * through this class.
 */
package com.ralvidor.candemo.infrastructure.can;

import android.content.Context;
import android.os.Build;

public final class CompatibleCanBus {
    private final GuardCanBus guardCanBus;
    private final CpCanBus cpCanBus;

    public CompatibleCanBus(Context context, GuardCanBus.FrameListener frameListener) {
        this(context, frameListener, false);
    }

    public CompatibleCanBus(
            Context context, GuardCanBus.FrameListener frameListener, boolean forceDirectSpi) {
        // forceDirectSpi overrides the API check. For example, API 26 with forceDirectSpi true
        // still builds CpCanBus, which then tries only SPI and never the MCU service.
        if (DeviceSdkSelector.useCpSdk(Build.VERSION.SDK_INT) || forceDirectSpi) {
            this.cpCanBus = new CpCanBus(frameListener, forceDirectSpi);
            this.guardCanBus = null;
        } else {
            this.guardCanBus = new GuardCanBus(context, frameListener);
            this.cpCanBus = null;
        }
    }

    public boolean init(int baudrate, int channel) {
        return cpCanBus != null ? cpCanBus.init(baudrate, channel) : guardCanBus.init(baudrate, channel);
    }

    public void release() {
        if (cpCanBus != null) {
            cpCanBus.release();
        } else {
            guardCanBus.release();
        }
    }

    public boolean isReady() {
        return cpCanBus != null ? cpCanBus.isReady() : guardCanBus.isReady();
    }

    public int getCurrentChannel() {
        return cpCanBus != null ? cpCanBus.getCurrentChannel() : guardCanBus.getCurrentChannel();
    }

    public int getCanCount() {
        return cpCanBus != null ? cpCanBus.getCanCount() : guardCanBus.getCanCount();
    }

    public String getLastError() {
        return cpCanBus != null ? cpCanBus.getLastError() : guardCanBus.getLastError();
    }

    public String getTransportName() {
        // The Guard path reports a fixed label instead of asking GuardCanBus.
        return cpCanBus != null ? cpCanBus.getTransportName() : "UART / Guard";
    }

    public boolean setChannel(int channel) {
        return cpCanBus != null ? cpCanBus.setChannel(channel) : guardCanBus.setChannel(channel);
    }

    public boolean setBaudrate(int baudrateKbps) {
        return cpCanBus != null
                ? cpCanBus.setBaudrate(baudrateKbps)
                : guardCanBus.setBaudrate(baudrateKbps);
    }

    public boolean sendFrame(
            int channel,
            int messageId,
            boolean extended,
            boolean remoteRequest,
            int dataLengthCode,
            byte[] payload) {
        return cpCanBus != null
                ? cpCanBus.sendFrame(
                        channel, messageId, extended, remoteRequest, dataLengthCode, payload)
                : guardCanBus.sendFrame(
                        channel, messageId, extended, remoteRequest, dataLengthCode, payload);
    }
}
