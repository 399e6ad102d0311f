package com.ralvidor.cpcomm.datalink;

import com.ralvidor.cpbase.IThread;

/**
 * Framing layer between a protocol and its port; the native init sets mProxyId.
 */
public abstract class DataLink extends IThread {
    static {
        System.loadLibrary("cpcomm-jni");
    }

    protected native void native_datalink_init(int version);
}
