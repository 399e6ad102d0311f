/*
 * Plain constants with no data; each ordinal follows the listing order.
 */
package unnamed;

public enum McuMessageType {
   TAccOn,
   TAccOff,
   TMcuVersion,
   TMcuVoltage,
   TCan125,
   TCan250,
   TCan500,
   TDataMode,
   TDataCan,
   TDataOBD,
   TDataJ1939,
   TChannel,
   TGPIO,
   TAccStatus,
   TFilter,
   TCancelFilter,
   TUnknow;
}
