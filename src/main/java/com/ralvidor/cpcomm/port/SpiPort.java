/*
 * Port whose native side is set up for an SPI device from a name and configuration path; the
 * two-argument constructor passes true for the flag.
 */
package com.ralvidor.cpcomm.port;

public final class SpiPort extends Port {
	public SpiPort(String devname, String conf_path) {
		native_spi_init(devname, conf_path, true);
	}
	public SpiPort(String devname, String conf_path, boolean b){
		native_spi_init(devname, conf_path, b);
	}
	
	private native void native_spi_init(String s1, String s2, boolean b);
}
