/*
 * Declares the MCU-side CAN frame interface. It sends frames and sets per-channel baud rates and
 * acceptance filters. It also covers MCU housekeeping: firmware update with progress, GPIO output
 * and input events, shutdown and ACC-off delays, RTC time, version, shutdown requests, voltage
 * reports and tagged value requests. Most results come back through the listener interfaces of the
 * common package; only the update start flag and the version string are returned.
 */
package com.ralvidor.cpcomm.frame;

import com.ralvidor.cpcomm.common.AccStatusChangedListener;
import com.ralvidor.cpcomm.common.CPCanErrorRxListener;
import com.ralvidor.cpcomm.common.CPCanFilterStruct;
import com.ralvidor.cpcomm.common.CPCanFrameRxListener;
import com.ralvidor.cpcomm.common.GpioStatusListener;
import com.ralvidor.cpcomm.common.McuUpdataProgressListener;
import com.ralvidor.cpcomm.common.RtcListener;
import com.ralvidor.cpcomm.common.ValueChangedListener;
import com.ralvidor.cpcomm.common.VoltageChangedListener;

public interface ICPCanFrame {
    /**
     * Filter methods name the channel with this enum, while sends and baud rates take an int
     * channel id.
     */
    enum Channel {
        CHN_1, CHN_2
    }

    void sendCanFrame(int can_id, int channel_id, boolean ext, boolean flush, int send_count, byte[] payload);

    void setCanFrameRxListener(CPCanFrameRxListener l);

    void setCanErrorRxListener(CPCanErrorRxListener l);

    void setCANBaudrate(int channel_id, int baudrate);

    void setFilters(Channel channel, CPCanFilterStruct[] filters);

    void clearFilters(Channel channel);

    void addFilter(Channel channel, byte[] filter);

    boolean startMcuUpdata(String filepath);

    void setOnMcuUpdataProgress(McuUpdataProgressListener l);

    void setOutputStatus(int gpioid, boolean status);

    @Deprecated
    void getInputStatus(int gpioid, GpioStatusListener l);

    void setOnInputStatusChanged(GpioStatusListener l);

    void setMcuShutdownDelay(int second);

    void setMcuAccoffDelay(int second);

    void setOnAccStatusChanged(AccStatusChangedListener l);

    void setMcuRtcTime(int year, int mon, int day, int hour, int min, int sec);

    void getMcuRtcTime(RtcListener l);

    String getMcuVersion();

    void requestMcuShutdown();

    void requestMcuShutdown(int millis);

    void setOnVoltageChanged(VoltageChangedListener l);

    void setValueChangedListener(ValueChangedListener l);

    void requestValue(short value_tag, byte[] payload);
}
