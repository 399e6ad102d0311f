/*
 * Wraps a native protocol object, addressed by the inherited mProxyId, and loads the cpcomm-jni
 * library when the class is first initialized. connect binds it to a data link and a port by their
 * native proxy ids. disconnect and release tear the link down and delete the receive listener
 * whose native handle subclasses keep in mRxListenerId.
 */
package com.ralvidor.cpcomm.proto;

import com.ralvidor.cpbase.IThread;
import com.ralvidor.cpcomm.datalink.DataLink;
import com.ralvidor.cpcomm.port.Port;

public abstract class Protocol extends IThread {

    private static final String TAG = "Protocol";

    public static final int CAN_BAUD_125K = 125000;
    public static final int CAN_BAUD_250K = 250000;
    public static final int CAN_BAUD_500K = 500000;
    public static final int CAN_BAUD_1M   = 1000000;
    public static final int CAN_BAUD_2M   = 2000000;
    public static final int CAN_BAUD_5M   = 5000000;
    public static final int CAN_BAUD_INVAILD = 0xFF;

    /**
     * Native handle of the registered receive listener; subclasses set it, and it is reset to zero
     * after disconnect or release deletes the listener.
     */
    public long mRxListenerId;
    public Object mRxListener;

    static {
        System.loadLibrary("cpcomm-jni");
    }

    private native void native_proto_connect(long pid, long dpid, long ppid);
    private native void native_proto_disconnect(long pid);
    private native boolean native_proto_isconnected(long pid);
    private native boolean native_proto_isready(long pid);
    private native String native_proto_getver(long pid);
    public native void native_proto_listener_delete(long pid);

    public void connect(DataLink datalink, Port port) {
        long dpid = 0;
        long ppid = 0;

        // With a null datalink both ids stay zero and the port is never read, so the native side
        // receives 0 for both.
        if (datalink != null) {
            dpid = datalink.getProxyId();
            ppid = port.getProxyId();
        }
        native_proto_connect(mProxyId, dpid, ppid);
    }

    public void disconnect() {
        native_proto_disconnect(mProxyId);
        native_proto_listener_delete(mRxListenerId);
        mRxListenerId = 0;
    }

    public boolean isConnected() {
        return native_proto_isconnected(mProxyId);
    }

    public boolean isReady() {
        return native_proto_isready(mProxyId);
    }

    @Override
    public synchronized void release() {
        // If a connection is open, disconnecting first also deletes the listener. The delete after
        // super.release covers the case where no connection was open.
        if (isConnected())
            disconnect();

        super.release();
        native_proto_listener_delete(mRxListenerId);
        mRxListenerId = 0;
    }

    public String getVersion() {
        return native_proto_getver(mProxyId);
    }
}
