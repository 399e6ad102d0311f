/*
 * Callback for a received Modbus RTU frame: slave, function, address, data.
 */
package com.ralvidor.cpcomm.common;

public interface ModbusRTUFrameRxListener {
    void onModbusFrame(int slave, int function, int address, byte[] data);
}
