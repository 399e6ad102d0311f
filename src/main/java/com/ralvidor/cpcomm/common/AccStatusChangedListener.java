/*
 * Callback told whether the ACC status is now on or off.
 */
package com.ralvidor.cpcomm.common;

public interface AccStatusChangedListener {
    void onAccStatusChanged(boolean on);
}
