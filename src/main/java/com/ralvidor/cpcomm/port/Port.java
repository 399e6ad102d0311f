/*
 * Abstract port base that hands every operation to the native cpcomm-jni library, keyed by the
 * mProxyId it inherits. Sending and the multi-thread option pass straight through. A receive
 * listener is registered natively, and its returned id is kept so it can be deleted when replaced
 * or on release.
 */
package com.ralvidor.cpcomm.port;

import com.ralvidor.cpbase.IThread;

public abstract class Port extends IThread {
	private static final String TAG = Port.class.getSimpleName(); 
	public interface DataReceiveListener {
        void onReceive(byte[] rdbuf);
    }
	
	private DataReceiveListener mListener = null;
	public long mListenerId;
	
	@Override
	public synchronized void release() {
		super.release();
		// Runs after the parent release, and zeroes the id so a later release or setter passes 0
		// rather than the stale id.
		native_listener_delete(mListenerId);
		mListenerId = 0;
	}
	
	public void send(byte[] data) {
		native_send(mProxyId, data);
	}
	
	public void setMultiThreadSending(boolean b) {
		native_set_multi_thread_sending(mProxyId, b);
	}
	
    public void setReceiveListener(DataReceiveListener l) {
        if (l == null)
            return;

        mListener = l;
        // The old registration is deleted before the new one, so only one native listener stays
        // active.
        native_listener_delete(mListenerId);
        mListenerId = native_reg_listener(mProxyId, l);
    }

	private native void native_send(long nativePortProxyId, byte[] data);
	private native void native_set_multi_thread_sending(long nativePortProxyId,
			boolean b);
	private native long native_reg_listener(long nativePortProxyId, Object l);
	private native void  native_listener_delete(long l);
	static {
		System.loadLibrary("cpcomm-jni");
	}
}
