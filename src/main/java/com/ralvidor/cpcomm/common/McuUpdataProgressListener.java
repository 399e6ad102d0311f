/*
 * Callback receiving the MCU update's progress as a percent value.
 */
package com.ralvidor.cpcomm.common;

public interface McuUpdataProgressListener {
    void onProgress(int percent);
}
