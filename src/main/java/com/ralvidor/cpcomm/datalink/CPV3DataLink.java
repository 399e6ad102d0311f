/*
 * Data link whose native proxy is initialized with protocol version 3.
 */
package com.ralvidor.cpcomm.datalink;

public class CPV3DataLink extends DataLink {
    public CPV3DataLink() {
        native_datalink_init(3);
    }
}
