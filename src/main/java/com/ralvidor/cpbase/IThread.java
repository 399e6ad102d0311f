package com.ralvidor.cpbase;

/**
 * An SDK object backed by a native proxy; the native init sets mProxyId, release frees it.
 */
public abstract class IThread extends JavaBase {
    public long mProxyId;

    public long getProxyId() {
        return mProxyId;
    }

    @Override
    public synchronized void release() {
        native_release(mProxyId);
        mProxyId = 0;
    }

    private native void native_release(long proxyId);
}
