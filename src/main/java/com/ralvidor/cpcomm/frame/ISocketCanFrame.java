/*
 * Socket CAN interface: per-socket baud rate, receive callback, classic sends addressed by a
 * socket mask, and an optional CAN FD path.
 */
package com.ralvidor.cpcomm.frame;

import com.ralvidor.cpcomm.common.SocketCanFrameRxListener;

public interface ISocketCanFrame {
    void setCANBaudrate(int index, int baudrate);

    void setCanFrameRxCallback(SocketCanFrameRxListener canFrameRxListener);

    void sendCanFrame(int id, int mask, byte[] payload);

    boolean isCanfd();

    void sendCanfdFrame(int id, int flag, int len, byte[] payload);
}
