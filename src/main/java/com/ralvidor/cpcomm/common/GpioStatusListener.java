/*
 * Callback reporting a GPIO pin's id and its boolean status.
 */
package com.ralvidor.cpcomm.common;

public interface GpioStatusListener {
    void onGpioStatus(int gpioid, boolean status);
}
