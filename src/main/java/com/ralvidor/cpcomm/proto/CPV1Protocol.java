/*
 * CPV1 protocol variant, set up natively by the constructor, adding V1 tags, time and power-down
 * holder classes, and CAN mode and power request enums. The deprecated config overloads send the
 * CAN mode as its ordinal. The text addFilter checks an 8-character filter string and packs it
 * into 9 bytes for the inherited byte-array addFilter.
 */
package com.ralvidor.cpcomm.proto;

public class CPV1Protocol extends CPVxProtocol {
	private static final String TAG = CPV1Protocol.class.getSimpleName();

	public static enum ValueTagEnum {
		VTAG_EXT_VOLTAGE,
		VTAG_COMM_MODE,
		VTAG_CAN_MODE,
		VTAG_CAN_CHANNEL,
		VTAG_MCU_VER,
		VTAG_ACC_STATUS,
		VTAG_DLY_POWERDOWN,
		VTAG_SYS_TIME,
		VTAG_REQ_POWER,
		VTAG_REQ_UPDATA,
		VTAG_CAN_FILTER_SET,
		VTAG_CAN_FILTER_CLR,
		VTAG_INPUT_STATUS,
		VTAG_DIAG_RTC,
		VTAG_DIAG_BOARD_GPIO
	}

	public static enum SetTimeDirEnum {
		SET_TIME_DIR_SET, SET_TIME_DIR_GET
	}

	/**
	 * Non-static inner class, so an instance needs an enclosing CPV1Protocol, as in proto.new
	 * SetTimeStruct().
	 */
	public class SetTimeStruct {
		public byte dir;
		public byte day;
		public byte month;
		public byte year;
		public byte sec;
		public byte min;
		public byte hour;
	}

	public static enum CanModeEnum {
		CANMODE_UNKOWN, CANMODE_J1939, CANMODE_OBD, CANMODE_NOR
	}

	/**
	 * Each delay is split into a most and a least significant byte; also non-static, so it needs
	 * an enclosing instance.
	 */
	public class SetDelayPowerdownStruct {
		// ACC 下电延时时间
		public byte accoffDelayPowerdownMsb;
		public byte accoffDelayPowerdownLsb;
		public byte shutdownDelayPowerdownMsb;
		public byte shutdownDelayPowerdownLsb;
	}

	public static enum ReqPowerEnum {
		REQ_POWER_OFF, REQ_POWER_CANCEL, REQ_POWER_ON
	}

	public CPV1Protocol() {
		native_cpv1proto_init();
	}
	
	@Deprecated
	public void config(int baudrate, int samplePoint) {
		// Defaults the mode to CANMODE_NOR, whose ordinal is 3.
		native_cpv1proto_config(mProxyId, baudrate, samplePoint, CanModeEnum.CANMODE_NOR.ordinal());
	}
	
	@Deprecated
	public void config(int baudrate, int samplePoint, CanModeEnum can_mode) {
		// The ordinal is what is sent, so reordering CanModeEnum changes the value the native side
		// receives.
		native_cpv1proto_config(mProxyId, baudrate, samplePoint, can_mode.ordinal());
	}
	
	public void configMcuPowerdownParams(int accffDelayMillis, int shutdownOutputMillis) {
		native_cpv1proto_config_mcu_powerdown_params(mProxyId, accffDelayMillis, shutdownOutputMillis);
	}
	
	@Deprecated
	public void addFilter(Channel channel, boolean isExt, String filter) {
		// Null or short strings are dropped without any call; for longer strings only the first 8
		// characters are used.
		if(filter == null || filter.length() < 8)
			return;
		
		// Byte 0 carries flags and bytes 1 to 8 carry the filter characters as ASCII.
		byte[] tmp = new byte[9];
		tmp[0] = 0;
		// Bit 2 (value 4) marks an extended filter; for example isExt true with "1FFFFFFX" gives
		// tmp[0] = 4 and tmp[1..8] = the ASCII codes of those characters.
		if(isExt)
			tmp[0] |= 4;
		tmp[1] = (byte) filter.charAt(0);
		tmp[2] = (byte) filter.charAt(1);
		tmp[3] = (byte) filter.charAt(2);
		tmp[4] = (byte) filter.charAt(3);
		tmp[5] = (byte) filter.charAt(4);
		tmp[6] = (byte) filter.charAt(5);
		tmp[7] = (byte) filter.charAt(6);
		tmp[8] = (byte) filter.charAt(7);
		
		// only upper-case hex digits or 'X' are accepted
		for(int i = 1; i < tmp.length; i++){
			byte b = tmp[i];
			if((b >= '0' && b <= '9') || (b >= 'A' && b <= 'F') || b == 'X')
				continue;
			
			// Any other character, including lowercase hex, abandons the whole filter without
			// sending it.
			return;
		}
		
		addFilter(channel, tmp);
	}
	
	private native void native_cpv1proto_init();
	private native void native_cpv1proto_config(long nativeProxyId, int baudrate, int samplePoint, int can_mode);
	private native void native_cpv1proto_config_mcu_powerdown_params(long nativeProxyId, int accffDelayMillis, int shutdownOutputMillis);
}
