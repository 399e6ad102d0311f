/*
 * run branches on kind, and each constructor fills only the fields its kind reads, leaving the
 * rest null. Kind 0 rewrites a label from the activity's local baud and baud[0]. Because baud is a
 * one-cell array, the value is read when the task runs, not when it is built. Kind 1 runs first
 * and then second. Any other kind builds the package browser. There, one-cell arrays share the
 * current folder and the picked entry between the folder list, the entry list, the detail
 * refresher and the confirm button.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralvidor.candemo.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Kind 1: the transport switch's completion, which runs both refreshers it was given. Kind 2:
 * opens the firmware package browser for the package file and its tree: folders on the left,
 * the picked folder's entries on the right; a file entry is validated when tapped and confirm
 * imports it.
 */
public final class FileInstallTask implements Runnable {
    public final int kind;
    public final CanUpgradeActivity activity;
    public final Runnable first, second;
    public final File packageFile;
    public final CloudEntry root;
    public final TextView label;
    public final int[] baud;

    public FileInstallTask(CanUpgradeActivity activity, Runnable first, Runnable second, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.packageFile = null;
        this.root = null;
        this.label = null;
        this.baud = null;
    }

    public FileInstallTask(CanUpgradeActivity activity, File packageFile, CloudEntry root, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = null;
        this.second = null;
        this.packageFile = packageFile;
        this.root = root;
        this.label = null;
        this.baud = null;
    }

    /** Kind 0: the CAN debug dialog's "当前" label, the local baud and the device target. */
    public FileInstallTask(CanUpgradeActivity activity, TextView label, int[] baud, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = null;
        this.second = null;
        this.packageFile = null;
        this.root = null;
        this.label = label;
        this.baud = baud;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // The label joins the two labels that baudLabel formats: the activity's canBaudrate
            // and the device value held in baud[0].
            label.setText("本机 " + CanUpgradeActivity.baudLabel(activity.canBaudrate) + " / 设备 " + CanUpgradeActivity.baudLabel(baud[0]));
            return;
        }
        if (kind == 1) {
            first.run();
            second.run();
            return;
        }
        CanUpgradeActivity activity = this.activity;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_cloud_picker, null);
        TextView pathText = view.findViewById(R.id.cloud_picker_path);
        ListView folderList = view.findViewById(R.id.cloud_picker_folder_list);
        ListView entryList = view.findViewById(R.id.cloud_picker_file_list);
        ImageView backButton = view.findViewById(R.id.cloud_picker_back);
        View confirmButton = view.findViewById(R.id.cloud_picker_confirm);
        // The order here is name, version, size, time, device, check, notes. The entry listener
        // below receives the cells one by one in that same order.
        TextView[] info = {
                view.findViewById(R.id.cloud_picker_detail_name), view.findViewById(R.id.cloud_picker_detail_version),
                view.findViewById(R.id.cloud_picker_detail_size), view.findViewById(R.id.cloud_picker_detail_time),
                view.findViewById(R.id.cloud_picker_detail_device), view.findViewById(R.id.cloud_picker_detail_check),
                view.findViewById(R.id.cloud_picker_detail_notes)};
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.show();
        // ColorDrawable(0) makes the window background fully transparent, so only the inflated
        // layout's own background shows. getWindow can return null, so it is checked first.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Every folder of the tree, the root first.
        ArrayList<CloudEntry> folders = new ArrayList<>();
        folders.add(root);
        // A breadth-first walk. The list grows while it is being read, so an index loop is used,
        // because a for-each over a growing ArrayList would throw. For a root with child folders A
        // and B, where A holds C, the result is [root, A, B, C]. File children are skipped.
        for (int i = 0; i < folders.size(); i++) {
            for (CloudEntry child : folders.get(i).children) {
                if (!child.isFile) folders.add(child);
            }
        }
        // Starts empty. showFolder fills it with the contents of the folder held in folderHolder.
        ArrayList<CloudEntry> entries = new ArrayList<>();
        DirectoryAdapter folderAdapter = new DirectoryAdapter(activity, folders, 0);
        CloudListAdapter entryAdapter = new CloudListAdapter(activity, entries, 0);
        folderList.setAdapter(folderAdapter);
        entryList.setAdapter(entryAdapter);
        // The folder starts as root and the selection starts as null. The listeners and showFolder
        // all read and write these same cells.
        CloudEntry[] folderHolder = {root};
        CloudEntry[] selectedHolder = {null};
        SelectionRunnable showFolder = new SelectionRunnable(entries, entryAdapter, folderHolder, selectedHolder, pathText, confirmButton, info);
        folderList.setOnItemClickListener(new ListItemClickHandler(folders, folderAdapter, folderHolder, showFolder, 0));
        // The entry listener also gets the shared cells, the seven detail views, the confirm
        // button, a new one-cell int array starting at 0, and the package file.
        entryList.setOnItemClickListener(new CloudValidateClickListener(activity, entries, entryAdapter, folderHolder, showFolder,
                selectedHolder, info[0], info[1], info[2], info[3], info[4], info[5], info[6], confirmButton, new int[]{0}, packageFile));
        View closeButton = view.findViewById(R.id.cloud_picker_close);
        View cancelButton = view.findViewById(R.id.cloud_picker_cancel);
        closeButton.setOnClickListener(new CloseClickListener(dialog, 2));
        cancelButton.setOnClickListener(new CloseClickListener(dialog, 2));
        // The layout may have no back button, so it is hidden only when present. Navigation goes
        // through the folder list instead.
        if (backButton != null) backButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new ClickAction(activity, selectedHolder, dialog, packageFile, 1));
        // The root is at index 0 of folders, so it is highlighted first. showFolder then fills the
        // entry list with the root's contents before any tap.
        folderAdapter.setSelectedPosition(0);
        showFolder.run();
    }
}
