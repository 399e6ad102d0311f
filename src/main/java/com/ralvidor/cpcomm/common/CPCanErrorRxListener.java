/*
 * Callback for a CAN error, given its channel and error code.
 */
package com.ralvidor.cpcomm.common;

public interface CPCanErrorRxListener {
    void onCanError(int channel, int error);
}
