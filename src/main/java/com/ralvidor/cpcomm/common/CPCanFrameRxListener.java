/*
 * Callback for one received CAN frame, with its flags and payload.
 */
package com.ralvidor.cpcomm.common;

public interface CPCanFrameRxListener {
    void onCanFrameRx(int channel, int id, boolean ext, boolean remote, int dlc, byte[] data);
}
