/*
 * Receives CAN frames from GuardCanBus and passes each one, with all its fields, to
 * CanUpgradeActivity.handleFrame for the owning activity. The mode is stored at construction, but
 * every branch makes the same call, so it does not change what happens.
 */
package unnamed;

import com.ralvidor.candemo.infrastructure.can.GuardCanBus;

public final class FrameForwarder implements GuardCanBus.FrameListener {

        public final CanUpgradeActivity owner;
        public final int mode;

        public FrameForwarder(CanUpgradeActivity owner, int mode) {
            this.mode = mode;
            this.owner = owner;
        }

        @Override
        public void onFrameReceived(int channel, int id, boolean extended, boolean remote, int dlc, byte[] data) {
            // Cases 0, 1 and default all forward identically.
            switch (this.mode) {
                case 0: {
                    CanUpgradeActivity.handleFrame(owner, channel, id, extended, remote, dlc, data);
                    break;
                }
                case 1: {
                    CanUpgradeActivity.handleFrame(this.owner, channel, id, extended, remote, dlc, data);
                    break;
                }
                default: {
                    CanUpgradeActivity.handleFrame(this.owner, channel, id, extended, remote, dlc, data);
                    break;
                }
            }
        }
    }
