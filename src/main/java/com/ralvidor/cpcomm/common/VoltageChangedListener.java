/*
 * Callback receiving a voltage reading expressed in millivolts.
 */
package com.ralvidor.cpcomm.common;

public interface VoltageChangedListener {
    void onVoltageChanged(int millivolt);
}
