/*
 * Callback for a socket CAN frame: channel, id still carrying flag bits, data.
 */
package com.ralvidor.cpcomm.common;

public interface SocketCanFrameRxListener {
    void onSocketCanFrame(int channel, int canId, byte[] data);
}
