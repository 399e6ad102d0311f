package unnamed;

import android.widget.Button;

import com.ralvidor.candemo.infrastructure.can.CompatibleCanBus;

/**
 * API 23's UART / SPI switch, on a worker thread: the bus is released and a new one is built for
 * the chosen transport (direct SPI, or UART / Guard) and initialised. If that fails, the previous
 * transport is built and initialised again. The outcome is posted as a ChannelSwitchResult.
 */
public final class TransportSwitchTask implements Runnable {
    public final CanUpgradeActivity activity;
    public final boolean toSpi;
    public final Button button;
    public final Runnable runNext;

    public TransportSwitchTask(CanUpgradeActivity activity, boolean toSpi, Button button, FileInstallTask runNext) {
        this.activity = activity;
        this.toSpi = toSpi;
        this.button = button;
        this.runNext = runNext;
    }

    @Override
    public void run() {
        CanUpgradeActivity activity = this.activity;
        if (activity.canBus != null) {
            activity.canBus.release();
        }
        CompatibleCanBus bus = new CompatibleCanBus(activity.getApplicationContext(), new FrameForwarder(activity, 2), toSpi);
        boolean ok = bus.init(activity.canBaudrate, activity.canPort);
        String failureReason = null;
        boolean restored = false;
        if (ok) {
            activity.useSpi = toSpi;
        } else {
            failureReason = bus.getLastError();
            bus = new CompatibleCanBus(activity.getApplicationContext(), new FrameForwarder(activity, 2), activity.useSpi);
            restored = bus.init(activity.canBaudrate, activity.canPort);
        }
        activity.canBus = bus;
        activity.canTransport = bus;
        activity.canCount = bus.getCanCount();
        activity.runOnUiThread(new ChannelSwitchResult(button, activity, runNext, failureReason, ok, toSpi, restored));
    }
}
