/*
 * Chooses the direct SPI protocol. Chip type decides first: 0 gives CPV1, and 1 or 2 give CPV3.
 * For any other chip type, device types 4 and 5 give CPV1.
 */
package com.ralvidor.candemo.infrastructure.can;

final class CpHardwareSelector {
    private CpHardwareSelector() {
    }

    public static DirectProtocol selectDirectProtocol(int deviceType, int chipType) {
        if (chipType == 0) {
            return DirectProtocol.CPV1_SPRING;
        }
        if (chipType == 1 || chipType == 2) {
            return DirectProtocol.CPV3_APOLLO;
        }

        // For example, chip type 7 with device type 5 gives CPV1_SPRING, and with device type 3
        // gives CPV3_APOLLO.
        switch (deviceType) {
            case 4:
            case 5:
                return DirectProtocol.CPV1_SPRING;
            default:
                return DirectProtocol.CPV3_APOLLO;
        }
    }

    public enum DirectProtocol {
        CPV1_SPRING,
        CPV3_APOLLO
    }
}
