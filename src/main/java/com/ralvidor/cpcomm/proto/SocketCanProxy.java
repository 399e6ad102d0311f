/*
 * Adds native proxy setup and a service-lost callback to the SocketCAN protocol. The constructor
 * passes restartOnDied first to the superclass int constructor, which does no native work, and
 * then to native proxy initialization. The service-lost listener handle is swapped and deleted the
 * same way as the receive listener.
 */
package com.ralvidor.cpcomm.proto;

import com.ralvidor.cpcomm.common.ServiceLostListener;

public class SocketCanProxy extends SocketCanProtocol {
    public ServiceLostListener mServiceLostListener;
    public long mServiceLostListenerId;

    private static final String TAG = "SocketCanProxy";

    private native void native_socketcan_proxy_init(int restartOnDied);
    private native long native_socketcan_proxy_reg_servicelost_listener(long pid, Object listener);
    private native void native_socketcan_proxy_set_service_log_level(long pid, int level);

    public SocketCanProxy(int restartOnDied) {
        super(restartOnDied);

        native_socketcan_proxy_init(restartOnDied);
    }

    public void setOnServiceLostListener(ServiceLostListener serviceLostListener) {
        // Null is ignored; otherwise the old service-lost registration is deleted before the new
        // handle is stored.
        if (serviceLostListener == null)
            return;

        mServiceLostListener = serviceLostListener;
        native_proto_listener_delete(mServiceLostListenerId);
        mServiceLostListenerId = native_socketcan_proxy_reg_servicelost_listener(mProxyId, mServiceLostListener);
    }

    @Override
    public synchronized void release() {
        // Protocol teardown runs first, including removal of the receive listener, and only then
        // is the service-lost registration deleted.
        super.release();

        native_proto_listener_delete(mServiceLostListenerId);
    }


    public void setServiceLogLevel(int level) {
        native_socketcan_proxy_set_service_log_level(mProxyId, level);
    }
}
