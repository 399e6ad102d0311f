/*
 * Callback receiving a clock reading split into date and time fields.
 */
package com.ralvidor.cpcomm.common;

public interface RtcListener {
    void onRtc(int year, int mon, int day, int hour, int min, int sec);
}
