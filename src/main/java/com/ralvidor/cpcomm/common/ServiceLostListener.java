/*
 * Callback with no arguments, invoked when the service is lost.
 */
package com.ralvidor.cpcomm.common;

public interface ServiceLostListener {
    void onServiceLost();
}
