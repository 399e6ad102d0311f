package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link android.widget.AdapterView.OnItemClickListener} for the file chooser list.
 *
 * Clicking a directory enters it and reloads the list; clicking a file selects it,
 * fills the info panel, enables the confirm button and starts validating the file
 * on a background thread.
 */
public final class FileItemClickListener implements AdapterView.OnItemClickListener {

    public final List<File>        entries;             // 列表中显示的文件
    public final CloudListAdapter  adapter;             // 列表适配器
    public final CanUpgradeActivity host;               // 宿主 Activity，用于派发校验任务
    public final File[]            currentDirHolder;    // 当前浏览目录引用（进入子目录时回写）
    public final Runnable          refreshAction;       // 进入新目录后的整列表刷新入口
    public final File[]            selectedFileHolder;  // 最近选中文件引用
    public final TextView          nameView;            // 选中文件信息面板：名称
    public final TextView          versionView;         // 选中文件信息面板：版本
    public final TextView          sizeView;            // 选中文件信息面板：大小
    public final TextView          timeView;            // 选中文件信息面板：修改时间
    public final TextView          deviceView;          // 选中文件信息面板：设备
    public final TextView          validateView;        // 选中文件信息面板：校验结果
    public final TextView          notesView;           // 选中文件信息面板：备注（完整路径）
    public final View              confirmButton;       // "确认选择"按钮（点击文件后启用）
    public final int[]             validationCounter;    // 校验代次计数数组（int[0]）

    /**
     * 构造点击监听器。
     *
     * @param host               宿主 Activity
     * @param entries            文件列表（点击时按 position 直接索引）
     * @param adapter            列表适配器
     * @param currentDirHolder   当前目录引用（File[0]）；进入子目录时写入新 File，执行 refreshAction 后生效
     * @param refreshAction      进入子目录后触发的"整列表重载"回调
     * @param selectedFileHolder 最近选中文件引用（File[0]）
     * @param nameView           信息面板：文件名 TextView
     * @param versionView        信息面板：版本 TextView
     * @param sizeView           信息面板：文件大小 TextView
     * @param timeView           信息面板：最后修改时间 TextView
     * @param deviceView         信息面板：设备 TextView
     * @param validateView       信息面板：校验结果 TextView（显示"校验中"占位文字）
     * @param notesView          信息面板：备注（完整路径）TextView
     * @param confirmButton      "确认选择"按钮（点击文件后启用）
     * @param validationCounter  校验代次计数器（int[] 单元素）；每次选中文件开始校验时 +1
     */
    public FileItemClickListener(CanUpgradeActivity host, ArrayList<File> entries, CloudListAdapter adapter, File[] currentDirHolder, DirectoryRefreshTask refreshAction, File[] selectedFileHolder, TextView nameView, TextView versionView, TextView sizeView, TextView timeView, TextView deviceView, TextView validateView, TextView notesView, View confirmButton, int[] validationCounter) {
        this.host = host;
        this.entries = entries;
        this.adapter = adapter;
        this.currentDirHolder = currentDirHolder;
        this.refreshAction = refreshAction;
        this.selectedFileHolder = selectedFileHolder;
        this.nameView = nameView;
        this.versionView = versionView;
        this.sizeView = sizeView;
        this.timeView = timeView;
        this.deviceView = deviceView;
        this.validateView = validateView;
        this.notesView = notesView;
        this.confirmButton = confirmButton;
        this.validationCounter = validationCounter;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        List<File> entries            = this.entries;
        CloudListAdapter adapter      = this.adapter;
        File[] currentDirHolder       = this.currentDirHolder;
        Runnable refreshAction        = this.refreshAction;
        File[] selectedFileHolder     = this.selectedFileHolder;
        TextView nameView             = this.nameView;
        TextView versionView          = this.versionView;
        TextView sizeView             = this.sizeView;
        TextView timeView             = this.timeView;
        TextView deviceView           = this.deviceView;
        TextView validateView         = this.validateView;
        TextView notesView            = this.notesView;
        View confirmButton            = this.confirmButton;
        int[] validationCounter       = this.validationCounter;

        // Out-of-range positions are ignored without touching the selection or the panel.
        if (position < 0 || position >= entries.size()) return;
        // The highlight moves before branching, so a clicked directory is also marked before the
        // list reloads.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        File file = entries.get(position);
        // A null entry is not a directory and falls through: it becomes the selection and enables
        // confirm, but is never validated.
        if (file != null && file.isDirectory()) {
            // Navigate into directory: update the live dir holder and reload the list.
            // The confirm button and info panel are not updated here.
            currentDirHolder[0] = file;
            // The holder is written first because the new directory only takes effect when this
            // reload runs.
            refreshAction.run();
            return;
        }
        selectedFileHolder[0] = file;
        CanUpgradeActivity.bindFileInfo(nameView, versionView, sizeView, timeView, deviceView, validateView, notesView, file);
        if (confirmButton != null) {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1.0f);
        }
        if (file == null) return;
        if (validateView == null) return;
        // The task gets both this token and the shared counter; a later click bumps counter[0], so
        // an older token no longer matches it.
        validationCounter[0] = validationCounter[0] + 1;
        final int myToken = validationCounter[0];
        // The grey placeholder is shown before the thread starts and stays until a result replaces
        // it.
        validateView.setText("校验：校验中");
        validateView.setTextColor(0xFF6B6B6B);
        // Each click starts a new thread, and earlier validation threads are left running.
        new Thread(new ResultUpdateTask(host, file, myToken, validationCounter, selectedFileHolder, validateView), "local-validate").start();
    }
}
