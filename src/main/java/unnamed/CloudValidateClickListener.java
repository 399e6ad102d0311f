/*
 * Handles a tap on a row of the cloud list by marking that row selected in the adapter, then
 * treating the entry as either a file or a folder. For a file, it shows the entry's package
 * details in the info views, enables or dims the confirm button and starts a background
 * validation. For a folder, it stores the entry and runs the selection action. The one-element
 * arrays folderHolder, selectedHolder and validateCounter are shared with the creating code, so
 * values written here are visible to it and to FileLoadTask.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CloudValidateClickListener implements AdapterView.OnItemClickListener {
  public final CanUpgradeActivity owner;
  public final List items;
  public final CloudListAdapter adapter;
  public final CloudEntry[] folderHolder;
  public final Runnable selectionAction;
  public final CloudEntry[] selectedHolder;
  public final TextView nameView;
  public final TextView versionView;
  public final TextView sizeView;
  public final TextView timeView;
  public final TextView deviceView;
  public final TextView validateView;
  public final TextView notesView;
  public final View confirmButton;
  public final int[] validateCounter;
  public final File packageFile;
  public CloudValidateClickListener(CanUpgradeActivity owner, ArrayList items, CloudListAdapter adapter, CloudEntry[] folderHolder, SelectionRunnable selectionAction, CloudEntry[] selectedHolder, TextView nameView, TextView versionView, TextView sizeView, TextView timeView, TextView deviceView, TextView validateView, TextView notesView, View confirmButton, int[] validateCounter, File packageFile) {
    this.owner = owner;
    this.items = items;
    this.adapter = adapter;
    this.folderHolder = folderHolder;
    this.selectionAction = selectionAction;
    this.selectedHolder = selectedHolder;
    this.nameView = nameView;
    this.versionView = versionView;
    this.sizeView = sizeView;
    this.timeView = timeView;
    this.deviceView = deviceView;
    this.validateView = validateView;
    this.notesView = notesView;
    this.confirmButton = confirmButton;
    this.validateCounter = validateCounter;
    this.packageFile = packageFile;
  }
  @Override
  public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
    // Positions outside the items list are dropped before any state changes, so the get() below
    // cannot throw.
    if (position < 0 || position >= items.size()) {
      return;
    }
    adapter.setSelectedPosition(position);
    adapter.notifyDataSetChanged();
    CloudEntry entry = (CloudEntry) items.get(position);

    // A null entry also takes this branch: the selection becomes null, bindFirmwareInfo gets a
    // null package entry, and the confirm button is disabled at half alpha.
    if (entry == null || entry.isFile) {
      selectedHolder[0] = entry;
      PackageEntry packageEntry = entry != null ? entry.cacheEntry : null;
      CanUpgradeActivity.bindFirmwareInfo(nameView, versionView, sizeView, timeView, deviceView, validateView, notesView, packageEntry);
      if (confirmButton != null) {
        confirmButton.setEnabled(packageEntry != null);
        confirmButton.setAlpha(packageEntry != null ? 1f : 0.5f);
      }
      // Validation starts only when there is both a package entry and a view to report into.
      if (packageEntry == null || validateView == null) return;
      // Each click gets a new attempt number so stale validation results can be ignored.
      final int attempt = ++validateCounter[0];
      validateView.setText("校验：校验中");
      validateView.setTextColor(0xFF6B6B6B);
      // Validation of packageFile runs on its own named thread, so the click handler returns at
      // once.
      new Thread(new FileLoadTask(owner, packageFile, packageEntry, attempt, validateCounter, selectedHolder, validateView), "cloud-validate").start();
      return;
    }
    // The folder is stored before selectionAction runs, so the holder already holds it when the
    // runnable executes.
    folderHolder[0] = entry;
    selectionAction.run();
  }
}
