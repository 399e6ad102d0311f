/*
 * Protocol variant whose native init sets up a proxy, adding a service-lost listener and a log
 * level setting. The listener follows the base pattern: null is ignored, the old registration is
 * deleted and the new id is stored. release removes the base listeners through super.release
 * first, then deletes this id and zeroes it.
 */
package com.ralvidor.cpcomm.proto;

import com.ralvidor.cpcomm.common.ServiceLostListener;

public class CPVxProtocolProxy extends CPVxProtocol {
	private static final String TAG = CPVxProtocolProxy.class.getSimpleName();
	
	public ServiceLostListener mServiceLostListener;
	public long mServiceLostListenerId;
	
	@Override
	public synchronized void release() {
		super.release();
		native_proto_listener_delete(mServiceLostListenerId);
		mServiceLostListenerId = 0;
	}

	public CPVxProtocolProxy() {
		native_cpvxprotoproxy_init();
	}
	
	public void setOnServiceLostListener(ServiceLostListener l) {
		if (l == null)
			return;
		
		mServiceLostListener = l;
		native_proto_listener_delete(mServiceLostListenerId);
		// Holds the id that release deletes after the base listeners.
		mServiceLostListenerId = 
				native_cpvxprotoproxy_reg_servicelost_listener(mProxyId, mServiceLostListener);
	}
	
	public void setServiceLogLevel(int level) {
		// The level is passed to native code unchanged.
		native_cpvxprotoproxy_set_service_log_level(mProxyId, level);
	}
	
	private native void native_cpvxprotoproxy_init();
	private native long native_cpvxprotoproxy_reg_servicelost_listener(long nativeProxyId, Object l);
	private native void native_cpvxprotoproxy_set_service_log_level(long nativeProxyId, int level);
}
