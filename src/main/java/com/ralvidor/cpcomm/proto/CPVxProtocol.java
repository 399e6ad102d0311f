/*
 * Shared base for the CPV protocols that forwards each call to native code keyed by the inherited
 * mProxyId, sending enums as ordinals. Listener setters share one pattern: a null listener is
 * ignored, the Java listener is stored, the previous native registration is deleted by its id and
 * the newly returned id is kept. release calls the parent release first, then deletes the seven
 * listener ids declared here and zeroes them. The CAN frame listener uses mRxListener and
 * mRxListenerId from the superclass instead.
 */
package com.ralvidor.cpcomm.proto;

import com.ralvidor.cpcomm.common.AccStatusChangedListener;
import com.ralvidor.cpcomm.common.CPCanErrorRxListener;
import com.ralvidor.cpcomm.common.CPCanFilterStruct;
import com.ralvidor.cpcomm.common.CPCanFrameRxListener;
import com.ralvidor.cpcomm.common.GpioStatusListener;
import com.ralvidor.cpcomm.common.McuUpdataProgressListener;
import com.ralvidor.cpcomm.common.RtcListener;
import com.ralvidor.cpcomm.common.ValueChangedListener;
import com.ralvidor.cpcomm.common.VoltageChangedListener;
import com.ralvidor.cpcomm.frame.ICPCanFrame;

public abstract class CPVxProtocol extends Protocol implements ICPCanFrame {
	private static final String TAG = ICPCanFrame.class.getSimpleName();
	
	/**
	 * Each listener field is paired with the native registration id that the following field
	 * holds.
	 */
	public GpioStatusListener mGpioStatusListener;
	public long mGpioStatusListenerId;
	
	public ValueChangedListener mValueChangedListener;
	public long mValueChangedListenerId;
	
	public McuUpdataProgressListener mMcuUpdataProgressListener;
	public long mMcuUpdataProgressListenerId;
	
	public AccStatusChangedListener mAccStatusChangedListener;
	public long mAccStatusChangedListenerId;
	
	public VoltageChangedListener mVoltageChangedListener;
	public long mVoltageChangedListenerId;
	
	public RtcListener mRtcListener;
	public long mRtcListenerId;
	
	public CPCanErrorRxListener mCPCanErrorRxListener;
	public long mCPCanErrorRxListenerId;
	
	@Override
	public synchronized void release() {
		super.release();
		native_proto_listener_delete(mCPCanErrorRxListenerId);
		native_proto_listener_delete(mValueChangedListenerId);
		native_proto_listener_delete(mRtcListenerId);
		native_proto_listener_delete(mMcuUpdataProgressListenerId);
		native_proto_listener_delete(mAccStatusChangedListenerId);
		native_proto_listener_delete(mVoltageChangedListenerId);
		native_proto_listener_delete(mGpioStatusListenerId);
		// Zeroing keeps a second release or a later setter from passing an id that was already
		// deleted.
		mCPCanErrorRxListenerId = 0;
		mValueChangedListenerId = 0;
		mRtcListenerId = 0;
		mMcuUpdataProgressListenerId = 0;
		mAccStatusChangedListenerId = 0;
		mVoltageChangedListenerId = 0;
		mGpioStatusListenerId = 0;
	}
	
	@Override
	public final void sendCanFrame(int can_id, int channel_id, boolean ext, boolean flush, int send_count, byte[] payload) {
		// All arguments go to native code unchanged; send_count and flush are not checked here.
		native_cpvx_proto_send_canframe(mProxyId, can_id, channel_id, ext, flush, send_count, payload);
	}

	@Override
	public final void setCanFrameRxListener(CPCanFrameRxListener l) {
		// Like every listener setter here, a null listener is ignored and leaves any earlier
		// registration active; a new one deletes the earlier registration first.
		if (l == null)
			return;
		
		// Uses the superclass fields, so this registration is not among the ids deleted by release
		// here.
		mRxListener = l;
		native_proto_listener_delete(mRxListenerId);
		mRxListenerId = native_cpvx_proto_reg_rxlistener(mProxyId, mRxListener);
	}
	
	@Override
	public final void setCanErrorRxListener(CPCanErrorRxListener l) {
		if (l == null)
			return;
		
		mCPCanErrorRxListener = l;
		native_proto_listener_delete(mCPCanErrorRxListenerId);
		// The new id replaces the one release deletes.
		mCPCanErrorRxListenerId = native_cpvx_proto_can_error_rxlistener(mProxyId, mCPCanErrorRxListener);
	}

	@Override
	public final void setCANBaudrate(int channel_id, int baudrate) {
		native_cpvx_proto_set_can_baudrate(mProxyId, channel_id, baudrate);
	}

	@Override
	public final void setFilters(Channel channel, CPCanFilterStruct[] filters) {
		// The array is passed as an Object array; no null or length check is made in Java.
		native_cpvx_proto_set_filters(mProxyId, channel.ordinal(), filters);
	}
	
	@Override
	public final void clearFilters(Channel channel) {
		native_cpvx_proto_clear_filters(mProxyId, channel.ordinal());
	}
	
	@Override
	public final void addFilter(Channel channel, byte[] filter) {
		// In CPV1Protocol the shown caller builds a 9-byte array: a flag byte followed by 8 ASCII
		// filter characters.
		native_cpvx_proto_add_filter(mProxyId, channel.ordinal(), filter);
	}

	@Override
	public final boolean startMcuUpdata(String filepath) {
		// Returns the native result directly; the Java side adds no check of the path.
		return native_cpvx_proto_start_mcu_updata(mProxyId, filepath);
	}

	@Override
	public final void setOnMcuUpdataProgress(McuUpdataProgressListener l) {
		if (l == null)
			return;
		
		mMcuUpdataProgressListener = l;
		native_proto_listener_delete(mMcuUpdataProgressListenerId);
		// Progress callbacks go to the listener registered here, held by the id that release
		// deletes.
		mMcuUpdataProgressListenerId = 
				native_cpvx_proto_reg_mcu_updata_progress_listener(mProxyId, mMcuUpdataProgressListener);
	}
	
	@Override
	public final void setOutputStatus(int gpioid, boolean status) {
		// The gpio id and status are passed unchanged.
		native_cpvx_proto_set_output_status(mProxyId, gpioid, status);
	}
	
	@Override
	@Deprecated
	public final void getInputStatus(int gpioid, GpioStatusListener l) {
		// Shares mGpioStatusListener and its id with setOnInputStatusChanged. Whichever is called
		// last deletes the earlier registration and holds the id that release deletes.
		if (l == null)
			return;
		
		mGpioStatusListener = l;
		native_proto_listener_delete(mGpioStatusListenerId);
		// Registers for the single input given by gpioid.
		mGpioStatusListenerId = native_cpvx_proto_reg_gpio_status_listener(mProxyId, gpioid, 
				mGpioStatusListener);
	}
	
	@Override
	public final void setOnInputStatusChanged(GpioStatusListener l) {
		if (l == null)
			return;
		
		mGpioStatusListener = l;
		native_proto_listener_delete(mGpioStatusListenerId);
		// Registers for all inputs rather than one gpio id.
		mGpioStatusListenerId = native_cpvx_proto_set_all_gpio_status_listener(mProxyId, mGpioStatusListener);
	}

	@Override
	public final void setMcuShutdownDelay(int second) {
		// Takes seconds, while configMcuPowerdownParams in the subclasses takes milliseconds.
		native_cpvx_proto_set_mcu_shutdown_delay(mProxyId, second);
	}

	@Override
	public final void setMcuAccoffDelay(int second) {
		native_cpvx_proto_set_mcu_accoff_delay(mProxyId, second);
	}

	@Override
	public final void setOnAccStatusChanged(AccStatusChangedListener l) {
		if (l == null)
			return;
		
		mAccStatusChangedListener = l;
		native_proto_listener_delete(mAccStatusChangedListenerId);
		mAccStatusChangedListenerId = 
				native_cpvx_proto_reg_acc_status_listener(mProxyId, mAccStatusChangedListener);
	}
	
	@Override
	public final void setMcuRtcTime(int year, int mon, int day, int hour, int min, int sec) {
		// Fields are passed in the order year, month, day, hour, minute, second with no range
		// check in Java.
		native_cpvx_proto_set_rtc(mProxyId, year, mon, day, hour, min, sec);
	}

	@Override
	public final void getMcuRtcTime(RtcListener l) {
		// The time is delivered through the listener rather than returned; a new call replaces the
		// previous listener registration.
		if (l == null)
			return;
		
		mRtcListener = l;
		native_proto_listener_delete(mRtcListenerId);
		mRtcListenerId = native_cpvx_proto_reg_rtc_listener(mProxyId, mRtcListener);
	}

	@Override
	public final String getMcuVersion() {
		// Returns the native string directly with no caching.
		return native_cpvx_proto_get_mcu_ver(mProxyId);
	}

	@Override
	public final void requestMcuShutdown() {
		// type 0: shut down without a delay value
		native_cpvx_proto_request_mcu_shutdown(mProxyId, 0, 0);
	}

	@Override
	public final void requestMcuShutdown(int millis) {
		// type 1: shut down with the given value
		native_cpvx_proto_request_mcu_shutdown(mProxyId, 1, millis);
	}

	@Override
	public final void setOnVoltageChanged(VoltageChangedListener l) {
		if (l == null)
			return;
		
		mVoltageChangedListener = l;
		native_proto_listener_delete(mVoltageChangedListenerId);
		// The returned id is the one release deletes.
		mVoltageChangedListenerId = 
				native_cpvx_proto_reg_volt_changed_listener(mProxyId, mVoltageChangedListener);
	}

	@Override
	public final void setValueChangedListener(ValueChangedListener l) {
		if (l == null)
			return;
		
		mValueChangedListener = l;
		native_proto_listener_delete(mValueChangedListenerId);
		// One listener at a time; a later call replaces it.
		mValueChangedListenerId = native_cpvx_proto_reg_valchange_listener(mProxyId, mValueChangedListener);
	}

	@Override
	public final void requestValue(short value_tag, byte[] payload) {
		// The tag and payload are passed unchanged; tag values are not checked against any enum
		// here.
		native_cpvx_proto_requestval(mProxyId, value_tag, payload);
	}

	private native void native_cpvx_proto_send_canframe(long nativeProxyId, int can_id, int channel_id, 
			boolean ext, boolean flush, int send_count, byte[] payload);
	private native String native_cpvx_proto_get_mcu_ver(long nativeProxyId);
	private native void native_cpvx_proto_set_can_baudrate(long nativeProxyId, int channel_id, int baudrate);
	private native void native_cpvx_proto_set_filters(long nativeProxyId, int channel, Object[] filters);
	private native void native_cpvx_proto_clear_filters(long nativeProxyId, int channel);
	private native void native_cpvx_proto_add_filter(long nativeProxyId, int channel, byte[] filter);
	private native boolean native_cpvx_proto_start_mcu_updata(long nativeProxyId, String filepath);
	private native long native_cpvx_proto_reg_rxlistener(long nativeProxyId, Object l);
	private native long native_cpvx_proto_can_error_rxlistener(long nativeProxyId, Object l);
	private native long native_cpvx_proto_reg_mcu_updata_progress_listener(long nativeProxyId, Object l);
	private native void native_cpvx_proto_set_output_status(long nativeProxyId, int gpioid, boolean status);
	private native long native_cpvx_proto_reg_gpio_status_listener(long nativeProxyId, int gpioid, Object l);
	private native long native_cpvx_proto_set_all_gpio_status_listener(long nativeProxyId, Object l);
	private native void native_cpvx_proto_set_mcu_shutdown_delay(long nativeProxyId, int second);
	private native void native_cpvx_proto_set_mcu_accoff_delay(long nativeProxyId, int second);
	private native long native_cpvx_proto_reg_acc_status_listener(long nativeProxyId, Object l);
	private native void native_cpvx_proto_set_rtc(long nativeProxyId, int year, int mon, int day, 
			int hour, int min, int sec);
	private native long native_cpvx_proto_reg_rtc_listener(long nativeProxyId, Object l);
	private native void native_cpvx_proto_request_mcu_shutdown(long nativeProxyId, int type, int val);
	private native long native_cpvx_proto_reg_volt_changed_listener(long nativeProxyId, Object l);
	private native long native_cpvx_proto_reg_valchange_listener(long nativeProxyId, Object l);
	private native void native_cpvx_proto_requestval(long nativeProxyId, short value_tag, byte[] payload);
}
