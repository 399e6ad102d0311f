/*
 * Callback giving a value's short tag together with its raw bytes.
 */
package com.ralvidor.cpcomm.common;

public interface ValueChangedListener {
    void onValueChanged(short valueTag, byte[] value);
}
