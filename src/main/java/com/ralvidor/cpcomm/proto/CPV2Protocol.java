/*
 * CPV2 protocol variant, set up natively by the constructor, adding V2 value tags and a power
 * request enum. Its deprecated config and filter calls pass their arguments to native code
 * unchanged, except the channel, which is sent as its enum ordinal.
 */
package com.ralvidor.cpcomm.proto;

public class CPV2Protocol extends CPVxProtocol {
	private static final String TAG = CPV2Protocol.class.getSimpleName();

	public static enum ValueTagEnum {
		VTAG_MCU_VER,
		VTAG_ACC_STATUS,
		VTAG_CTRL_POWER,
		VTAG_EXT_VOLTAGE,
		VTAG_WAKEUP_INFO,
		VTAG_DIAG_RTC,
		VTAG_CAN_BAUDRATE_GET,
		VTAG_LOW_POWER_REQ,
		VTAG_INPUT_STATUS,
		VTAG_EVENT_STATUS,
		VTAG_OUTPUT_GET,
		VTAG_OUTPUT_CTRL,
		VTAG_TEMP_GET
	}

	public static enum ReqPowerEnum {
		REQ_POWER_OFF, REQ_POWER_CANCEL, REQ_POWER_ON
	}

	public CPV2Protocol() {
		native_cpv2proto_init();
	}
	
	@Deprecated
	public void config(int baudrate, int samplePoint) {
		native_cpv2proto_config(mProxyId, baudrate, samplePoint);
	}
	
	@Deprecated
	public void addFilter(Channel channel, boolean ext, boolean not, int valid, int mask) {
		// The channel goes out as its ordinal, so the order of Channel constants determines the
		// number sent.
		native_cpv2proto_add_filter(mProxyId, channel.ordinal(), ext, not, valid, mask);
	}
	
	private native void native_cpv2proto_init();
	private native void native_cpv2proto_add_filter(long nativeProxyId, int channel, boolean b0, boolean b1, int valid, int mask);
	private native void native_cpv2proto_config(long nativeProxyId, int baudrate, int samplePoint);
	private native void native_cpv2proto_config_mcu_powerdown_params(long nativeProxyId, int accffDelayMillis, int shutdownOutputMillis);
}
