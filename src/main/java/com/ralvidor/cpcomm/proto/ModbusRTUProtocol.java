/*
 * Modbus RTU protocol set up natively by the constructor. A receive listener is registered like
 * the other protocols: null is ignored, the previous registration is deleted by the superclass id
 * and the new id is stored. Frames are sent through native code, which returns an int result.
 */
package com.ralvidor.cpcomm.proto;

import com.ralvidor.cpcomm.common.ModbusRTUFrameRxListener;
import com.ralvidor.cpcomm.frame.IModbusFrame;

public class ModbusRTUProtocol extends Protocol implements IModbusFrame {
	private static final String TAG = ModbusRTUProtocol.class.getSimpleName();
	
	public ModbusRTUProtocol() {
		native_modbusrtu_proto_init();
	}
	
	@Override
	public void setModbusRTURxCallback(ModbusRTUFrameRxListener l) {
		if (l == null)
			return;
		
		mRxListener = l;
		native_proto_listener_delete(mRxListenerId);
		// Replaces the id in the superclass field, so only the latest listener stays registered.
		mRxListenerId = native_modbusrtu_proto_reg_rxlistener(mProxyId, mRxListener);
	}

	@Override
	public int sendModbusFrame(int slave_id, int operate_function, int operate_address, 
			byte[] operate_data) {
		// Arguments go through unchanged, and the native int result is returned as is.
		return native_modbusrtu_proto_send_modbusframe(mProxyId, slave_id, 
				operate_function, operate_address, operate_data);
	}

	private native void native_modbusrtu_proto_init();
	private native int native_modbusrtu_proto_send_modbusframe(long nativeProxyId, 
			int slave, int function, int operate_address, byte[] operate_data);
	private native long native_modbusrtu_proto_reg_rxlistener(long nativeProxyId, Object l);
}
