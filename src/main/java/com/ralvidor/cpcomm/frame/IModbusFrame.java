/*
 * Sends Modbus RTU frames, returning an int, and registers a receive callback.
 */
package com.ralvidor.cpcomm.frame;

import com.ralvidor.cpcomm.common.ModbusRTUFrameRxListener;

public interface IModbusFrame {
    void setModbusRTURxCallback(ModbusRTUFrameRxListener l);

    int sendModbusFrame(int slave_id, int operate_function, int operate_address, byte[] operate_data);
}
