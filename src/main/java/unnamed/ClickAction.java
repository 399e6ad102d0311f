/*
 * One click listener serves two buttons, picked by action: 0 flips the MCU CAN service on a
 * background thread, and any other value imports a chosen cloud package. What target, slotA and
 * slotB hold depends on action, and onClick casts them, so the constructor's arguments must match
 * the chosen branch.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import java.io.File;

public final class ClickAction implements View.OnClickListener {
    public final int action;
    public final CanUpgradeActivity host;
    public final Object target;
    public final Object slotA;
    public final Object slotB;

    @Override
    public final void onClick(View view) {
        // 0: toggle the MCU CAN service; otherwise: import the selected cloud package
        switch (this.action) {
            case 0: {
                CanUpgradeActivity host = this.host;
                Button target = (Button) this.target;
                Runnable onSuccess = (Runnable) this.slotA;
                Runnable onFail = (Runnable) this.slotB;
                // The property defaults to enable, so when unset turnOn is false and the service
                // is switched off; any other value, in any letter case, switches it on.
                boolean turnOn = !"enable".equalsIgnoreCase(FormatUtil.getProperty("persist.hw.mcuCan.server", "enable"));
                ExtractTask callback = new ExtractTask(host, onSuccess, onFail, 1);
                // The button is disabled before the worker starts, which keeps a second click from
                // starting a second toggle while one runs.
                target.setEnabled(false);
                target.setText("切换中...");
                host.appendConsole(turnOn
                        ? "正在开启 MCU 服务...\n"
                        : "正在关闭 MCU 服务...\n");
                new Thread(new CanServiceToggleTask(
                        host,
                        turnOn, target, callback
                ), "mcu-service-switch").start();
                return;
            }
            default: {
                CanUpgradeActivity host = this.host;
                CloudEntry[] selectedHolder = (CloudEntry[]) this.target;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) this.slotA;
                File packageFile = (File) this.slotB;
                // Slot 0 of the array holds the current selection. With no selection or no package
                // entry, the click returns and the dialog stays open.
                CloudEntry selected = selectedHolder[0];
                if (selected == null)
                    return;
                if (selected.cacheEntry == null)
                    return;
                // The dialog closes once a package entry is chosen, even if a firmware load is
                // under way and no import starts.
                dialog.dismiss();
                PackageEntry packageEntry = selected.cacheEntry;
                final String innerName = packageEntry.innerName;
                // Without an inner name, only the entry at path is extracted. Otherwise the nested
                // task receives both the path and the inner name.
                if (innerName == null) {
                    // While firmwareLoading is true this click starts no extraction thread, so it
                    // adds no import on top of a running load.
                    if (!host.firmwareLoading) {
                        (new Thread(
                                new ExtractTask(
                                        host, packageFile, packageEntry.path, 2
                                ), "cloud-import-extract"
                        )).start();
                    }
                } else {
                    if (!host.firmwareLoading) {
                        (new Thread(
                                new BackgroundTask(
                                        host, packageFile, packageEntry.path, innerName
                                ), "cloud-import-extract-nested"
                        )).start();
                    }
                }
                return;
            }
        }
    }

    /**
     * The int action comes last; passing 0 needs a Button and two Runnables, and any other value
     * needs a one-slot CloudEntry array, an AlertDialog and a File.
     */
    public ClickAction(final CanUpgradeActivity host, final Object target, final Object slotA, final Object slotB, int action) {
        this.action = action;
        this.host = host;
        this.target = target;
        this.slotA = slotA;
        this.slotB = slotB;
    }
}
