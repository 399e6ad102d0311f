/*
 * Forwards each SocketCAN operation of ISocketCanFrame to a native method along with the inherited
 * mProxyId. The operations are sending classic and CAN FD frames, asking whether FD is active,
 * setting a bit rate per index, and adding or clearing receive filters. The no-argument
 * constructor runs native initialization, but the int constructor does none. Setting a receive
 * callback swaps the native registration and stores the new handle in mRxListenerId.
 */
package com.ralvidor.cpcomm.proto;

import com.ralvidor.cpcomm.common.SocketCanFrameRxListener;
import com.ralvidor.cpcomm.frame.ISocketCanFrame;

public class SocketCanProtocol extends Protocol implements ISocketCanFrame {
    private static final String TAG = "SocketCanProtocol";

    private native void native_socketcan_proto_init();
    private native void native_socketcan_proto_send_canframe(long pid, int id, int mask, byte[] msg);
    private native void native_socketcan_proto_send_canfdframe(long pid, int id, int flag, int len, byte[] msg);
    private native boolean native_socketcan_is_canfd(long pid);
    private native void native_socketcan_set_can_baudrate(long pid, int index, int baudrate);

    private native void native_socketcan_clear_filters(long pid);
    private native void native_socketcan_add_filter(long pid, int can_id, int mask);

    private native long native_socketcan_proto_reg_rxlistener(long pid, Object listener);

    public SocketCanProtocol() {
        native_socketcan_proto_init();
    }

    /**
     * Ignores pid and runs no native initialization; SocketCanProxy calls this constructor and
     * then does its own native setup.
     */
    public SocketCanProtocol(int pid) {

    }

    @Override
    public void setCANBaudrate(int index, int baudrate) {
        native_socketcan_set_can_baudrate(mProxyId, index, baudrate);
    }

    @Override
    public void setCanFrameRxCallback(SocketCanFrameRxListener canFrameRxListener) {
        // A null listener is ignored, and any current registration stays in place.
        if (canFrameRxListener == null)
            return;

        mRxListener = canFrameRxListener;
        // The previous registration is deleted before the new one is made, so afterwards
        // mRxListenerId holds the new handle.
        native_proto_listener_delete(mRxListenerId);
        mRxListenerId = native_socketcan_proto_reg_rxlistener(mProxyId, canFrameRxListener);
    }

    @Override
    public void sendCanFrame(int id, int mask, byte[] payload) {
        native_socketcan_proto_send_canframe(mProxyId, id, mask, payload);
    }

    @Override
    public boolean isCanfd() {
        return native_socketcan_is_canfd(mProxyId);
    }

    @Override
    public void sendCanfdFrame(int id, int flag, int len, byte[] payload) {
        native_socketcan_proto_send_canfdframe(mProxyId, id, flag, len, payload);
    }

    public void addFilter(int id, int mask) {
        native_socketcan_add_filter(mProxyId, id, mask);
    }

    public void clearFilters() {
        native_socketcan_clear_filters(mProxyId);
    }
}
