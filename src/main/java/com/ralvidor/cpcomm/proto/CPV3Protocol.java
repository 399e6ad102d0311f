/*
 * CPV3 protocol variant, set up natively by the constructor, with V3 value tags, low-power modes
 * and filter modes. It adds native getters for hardware, bootloader and application version
 * strings, a power-down configuration, a low-power request and deprecated config and filter calls.
 * Enums are sent as ordinals, and config fills both sample points with a fixed default.
 */
package com.ralvidor.cpcomm.proto;

public class CPV3Protocol extends CPVxProtocol {
	private static final String TAG = CPV3Protocol.class.getSimpleName();
	
	/**
	 * Used by config for both the arbitration and data sample point.
	 */
	private static final int CAN_DEFAULT_SIMPLE_POINT = 0x02;

	public static enum ValueTagEnum {
		VTAG_MCU_HARD_VER,
		VTAG_MCU_BOOT_VER,
		VTAG_MCU_APP_VER,
		VTAG_SYS_TIME,
		VTAG_WAKEUP_INFO,
		VTAG_DLY_POWERDOWN,
		VTAG_ACC_STATUS,
		VTAG_EXT_VOLTAGE,
		VTAG_INPUT_STATUS,
		VTAG_CAN_DATA_CFG,
		VTAG_CAN_FILTER_SET,
		VTAG_CAN_FILTER_GET,
		VTAG_CAN_FILTER_CLR,
		VTAG_DIAG_MODE,
		VTAG_DIAG_RTC,
		VTAG_DIAG_BOARD_GPIO,
		VTAG_OUTPUT_STATUS,
		VTAG_MCU_CODE_AREA,
		VTAG_MCU_UPDATA_PROGRESS,
		VTAG_MCU_UPDATA_RESULT,
		VTAG_CTRL_SIGNAL_STATUS,
		VTAG_GET_SIGNAL_STATUS
	}
	
	/**
	 * Sent as its ordinal by requestLowpower: NORMAL 0, SYS_DOWN 1, SOC_DOWN 2, SOC_OFF 3, so
	 * reordering changes the request.
	 */
	public static enum LowPowerMode {
		NORMAL,
		SYS_DOWN,
		SOC_DOWN,
		SOC_OFF
	}
	
	public static enum FliterMode{
		MASK_32BIT, MASK_16BIT, ID_32BIT, ID_16BIT
	}

	public CPV3Protocol() {
		native_cpv3proto_init();
	}
	
	@Deprecated
	public String getMcuApplicationVersion(){
		return native_cpv3proto_get_mcu_appver(mProxyId);
	}
	
	/**
	 * Each call queries native code again; nothing is cached on the Java side.
	 */
	public String getMcuHardwareVersion() {
		return native_cpv3proto_get_mcu_hwver(mProxyId);
	}
	
	public String getMcuBootloaderVersion() {
		return native_cpv3proto_get_mcu_bootver(mProxyId);
	}
	
	public void configMcuPowerdownParams(int accffDelayMillis, int shutdownOutputMillis) {
		// Both values are in milliseconds, unlike the second-based delay setters of the base
		// class.
		native_cpv3proto_config_mcu_powerdown_params(mProxyId, accffDelayMillis, shutdownOutputMillis);
	}
	
	@Deprecated
	public void config(int arbBrate, int dataBrate) {
		// Callers set only the two bit rates; both sample points are always
		// CAN_DEFAULT_SIMPLE_POINT.
		native_cpv3proto_config(mProxyId, 
				arbBrate, dataBrate, CAN_DEFAULT_SIMPLE_POINT, CAN_DEFAULT_SIMPLE_POINT);
	}
	
	@Deprecated
	public void addFilter(Channel channel, boolean isExt, boolean not, int valid, int mask, FliterMode mode) {
		native_cpv3proto_add_filter(mProxyId, channel.ordinal(), isExt, not, valid, mask);
	}
	
	public void requestLowpower(LowPowerMode mode, int millis) {
		// For example SOC_DOWN with 500 sends mode 2 and 500 unchanged.
		native_cpv3proto_request_lowpower(mProxyId, mode.ordinal(), millis);
	}
	
	private native void native_cpv3proto_init();
	private native String native_cpv3proto_get_mcu_appver(long nativeProxyId);
	private native String native_cpv3proto_get_mcu_hwver(long nativeProxyId);
	private native String native_cpv3proto_get_mcu_bootver(long nativeProxyId);
	private native void native_cpv3proto_add_filter(long nativeProxyId, int channel, boolean b0, boolean b1, int valid, int mask);
	private native void native_cpv3proto_config(long nativeProxyId, int arbBrate, int dataBrate, int arbSamplePoint, int dataSamplePoint);
	private native void native_cpv3proto_config_mcu_powerdown_params(long nativeProxyId, int accffDelayMillis, int shutdownOutputMillis);
	private native void native_cpv3proto_request_lowpower(long nativeProxyId, int mode, int millis);
}
