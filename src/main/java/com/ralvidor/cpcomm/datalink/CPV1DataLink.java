/*
 * Data link whose native proxy is initialized with protocol version 1.
 */
package com.ralvidor.cpcomm.datalink;

public class CPV1DataLink extends DataLink {
    public CPV1DataLink() {
        native_datalink_init(1);
    }
}
