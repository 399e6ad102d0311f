/*
 * Runs one of several UI actions chosen by an integer kind, casting the stored target and payload
 * to the types that branch expects. Kind 0 hands a Typeface to a font callback. Kind 1 shows the
 * upgrade failure dialog on the activity. Kind 2 builds the folder and file picker dialog and
 * wires its shared state together. Any other kind passes a Uri to the activity's loadFromUri.
 * Kinds 1 and 2 inflate views and show dialogs inside run(), so for them it must execute on the
 * activity's UI thread.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.ralvidor.candemo.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The types of target and payload depend on kind; passing the wrong types only fails, with a
 * ClassCastException, when run() casts them.
 */
public final class DialogRunnable implements Runnable {
   /**
    * 0 selects the font callback, 1 the failure dialog, 2 the picker, and anything else loading a
    * Uri.
    */
   public final int kind;
   public final Object target;
   public final Object payload;

   /**
    * Parameter order is target, kind, payload, which differs from the field order.
    */
   public DialogRunnable(Object target, int kind, Object payload) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public final void run() {
      switch(this.kind){
         // Kind 0: target is a ResourcesCompat.FontCallback and payload is the retrieved Typeface.
         case 0:
            ((ResourcesCompat.FontCallback)this.target).onFontRetrieved((Typeface)this.payload);
            break;
         // Kind 1: target is the CanUpgradeActivity and payload is the failure reason text shown
         // in the dialog.
         case 1: {
            CanUpgradeActivity activity = (CanUpgradeActivity)this.target;
            String reason = (String)this.payload;
            // Skips the dialog if the activity is gone or finishing, or if the upgrade was already
            // cancelled or finished, so a late run cannot show a dialog over a dead or completed
            // screen.
            if (!activity.destroyed && !activity.isFinishing() && !activity.isDestroyed()
                  && !activity.upgradeCancelled && !activity.upgradeDone) {
               // Set before the dialog is built, so a second kind-1 run for the same activity
               // fails the check above and at most one failure dialog appears.
               activity.upgradeCancelled = true;
               LayoutInflater inflater = activity.getLayoutInflater();
               View dialogView = inflater.inflate(R.layout.dialog_upgrade_fail, null);
               TextView titleText = (TextView)dialogView.findViewById(R.id.fail_title_text);
               TextView reasonText = (TextView)dialogView.findViewById(R.id.fail_reason_text);
               TextView tip1Text = (TextView)dialogView.findViewById(R.id.fail_tip_1);
               TextView tip2Text = (TextView)dialogView.findViewById(R.id.fail_tip_2);
               TextView tip3Text = (TextView)dialogView.findViewById(R.id.fail_tip_3);
               TextView timeText = (TextView)dialogView.findViewById(R.id.fail_time);
               TextView versionText = (TextView)dialogView.findViewById(R.id.fail_version);
               View detailButton = dialogView.findViewById(R.id.fail_detail_button);
               View retryButton = dialogView.findViewById(R.id.fail_retry_button);
               // Baud-rate detection failures replace the layout's title, three tips and both
               // button labels; other failures keep the layout's text. findViewById returns null
               // for ids absent from the inflated layout, so each view is checked before use.
               if (activity.baudDetectFailed) {
                  if (titleText != null) {
                     titleText.setText("波特率检测失败");
                  }

                  if (tip1Text != null) {
                     tip1Text.setText("检查设备是否已上电并保持连接稳定");
                  }

                  if (tip2Text != null) {
                     tip2Text.setText("检查 CAN 线束、接口和模块状态");
                  }

                  if (tip3Text != null) {
                     tip3Text.setText("点击重试后将重新检测波特率");
                  }

                  // The buttons are looked up as plain Views, and their labels are changed only
                  // when they are TextViews.
                  if (detailButton instanceof TextView) {
                     ((TextView)detailButton).setText("查看日志");
                  }

                  if (retryButton instanceof TextView) {
                     ((TextView)retryButton).setText("重新检测");
                  }
               }

               if (reasonText != null) {
                  reasonText.setText(reason);
               }

               if (timeText != null) {
                  // Shows the current time to the minute, formatted for the device locale.
                  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                  Date now = new Date(System.currentTimeMillis());
                  timeText.setText(format.format(now));
               }

               if (versionText != null) {
                  // The version is rebuilt from the upgrade_state preferences (mode 0, private)
                  // with defaults 1, 0 and 3, so an empty store shows V1.0.3; stored values 2, 4
                  // and 11 give V2.4.11.
                  int patchVersion = activity.getSharedPreferences("upgrade_state", 0).getInt("version_patch", 3);
                  StringBuilder builder = new StringBuilder();
                  builder.append("V");
                  builder.append(activity.getSharedPreferences("upgrade_state", 0).getInt("version_major", 1));
                  builder.append(".");
                  builder.append(activity.getSharedPreferences("upgrade_state", 0).getInt("version_minor", 0));
                  builder.append(".");
                  builder.append(patchVersion);
                  String version = builder.toString();
                  versionText.setText(version);
               }

               AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
               dialogBuilder.setView(dialogView);
               // Not cancelable: the back key and outside taps do not close it, so it stays until
               // one of its own listeners acts.
               dialogBuilder.setCancelable(false);
               AlertDialog dialog = dialogBuilder.create();
               dialog.show();
               // getWindow() can return null, so sizing is guarded; ColorDrawable(0) is a
               // transparent background that lets the layout draw its own.
               Window window = dialog.getWindow();
               if (window != null) {
                  window.setBackgroundDrawable(new ColorDrawable(0));
                  DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                  // 82% by 70% of the display, truncated to int: a 1080 x 2400 screen gives 885 x
                  // 1680 pixels.
                  float widthPx = metrics.widthPixels * 0.82F;
                  float heightPx = metrics.heightPixels * 0.7F;
                  window.setLayout((int)widthPx, (int)heightPx);
               }

               // Listeners are attached after show(); the retry listener also receives the dialog,
               // while the detail listener gets only the activity.
               if (detailButton != null) {
                  detailButton.setOnClickListener(new ButtonClickListener(activity, 3));
               }

               if (retryButton != null) {
                  retryButton.setOnClickListener(new DismissClickListener(activity, dialog, 0));
               }
            }
            break;
         }
         // Kind 2: payload is the root directory, used both as the starting directory and as a
         // separate argument to the refresh task and the back listener.
         case 2: {
            CanUpgradeActivity activity = (CanUpgradeActivity)this.target;
            File rootDir = (File)this.payload;
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_cloud_picker, null);
            TextView pathText = (TextView)dialogView.findViewById(R.id.cloud_picker_path);
            ListView folderList = (ListView)dialogView.findViewById(R.id.cloud_picker_folder_list);
            ListView fileList = (ListView)dialogView.findViewById(R.id.cloud_picker_file_list);
            ImageView backButton = (ImageView)dialogView.findViewById(R.id.cloud_picker_back);
            ImageView closeButton = (ImageView)dialogView.findViewById(R.id.cloud_picker_close);
            View cancelButton = dialogView.findViewById(R.id.cloud_picker_cancel);
            View confirmButton = dialogView.findViewById(R.id.cloud_picker_confirm);
            TextView nameText = (TextView)dialogView.findViewById(R.id.cloud_picker_detail_name);
            TextView versionText = (TextView)dialogView.findViewById(R.id.cloud_picker_detail_version);
            TextView sizeText = (TextView)dialogView.findViewById(R.id.cloud_picker_detail_size);
            TextView timeText = (TextView)dialogView.findViewById(R.id.cloud_picker_detail_time);
            TextView deviceText = (TextView)dialogView.findViewById(R.id.cloud_picker_detail_device);
            TextView checkText = (TextView)dialogView.findViewById(R.id.cloud_picker_detail_check);
            TextView notesText = (TextView)dialogView.findViewById(R.id.cloud_picker_detail_notes);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);
            // Unlike the failure dialog, this one stays cancelable, so back and outside taps also
            // close it.
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
               window.setBackgroundDrawable(new ColorDrawable(0));
               DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
               // 92% by 72% of the display: 1080 x 2400 becomes 993 x 1728 pixels.
               float widthPx = metrics.widthPixels * 0.92F;
               int width = (int)widthPx;
               float heightPx = metrics.heightPixels * 0.72F;
               window.setLayout(width, (int)heightPx);
            }

            // The same two list objects go to their adapters, the refresh task and the click
            // listeners, so all of them share one folder list and one file list.
            ArrayList folderItems = new ArrayList();
            ArrayList fileItems = new ArrayList();
            DirectoryAdapter folderAdapter = new DirectoryAdapter(activity, folderItems, 1);
            CloudListAdapter fileAdapter = new CloudListAdapter(activity, fileItems, 1);
            folderList.setAdapter(folderAdapter);
            fileList.setAdapter(fileAdapter);
            // One-element arrays act as shared mutable cells: the refresh task and the listeners
            // hold the same array, so a change to element 0 made by one is seen by the rest.
            File[] currentDir = new File[]{rootDir};
            // Starts with no file selected.
            File[] selectedFile = new File[]{null};
            // Built once and reused: the folder, file and back listeners all receive this task,
            // and it is given every view it may update.
            DirectoryRefreshTask refreshTask = new DirectoryRefreshTask(activity, folderItems, fileItems, currentDir, folderAdapter, fileAdapter, pathText, rootDir, confirmButton, selectedFile, nameText, versionText, sizeText, timeText, deviceText, checkText, notesText, backButton);
            folderList.setOnItemClickListener(new ListItemClickHandler(folderItems, folderAdapter, currentDir, refreshTask, 1));
            // The trailing int[]{0} is another shared cell, held only by this listener.
            OnItemClickListener fileClickListener = new FileItemClickListener(activity, fileItems, fileAdapter, currentDir, refreshTask, selectedFile, nameText, versionText, sizeText, timeText, deviceText, checkText, notesText, confirmButton, new int[]{0});
            fileList.setOnItemClickListener(fileClickListener);
            if (backButton != null) {
               backButton.setOnClickListener(new BackClickListener(currentDir, rootDir, refreshTask));
            }

            if (closeButton != null) {
               closeButton.setOnClickListener(new CloseClickListener(dialog, 2));
            }

            if (cancelButton != null) {
               cancelButton.setOnClickListener(new CloseClickListener(dialog, 2));
            }

            // Confirm starts disabled at half opacity; its listener gets the selected-file cell
            // and the dialog.
            if (confirmButton != null) {
               confirmButton.setOnClickListener(new ListenerAction(activity, selectedFile, dialog, 2));
               confirmButton.setEnabled(false);
               confirmButton.setAlpha(0.5F);
            }

            // Called directly rather than posted, after all adapters and listeners are set, so the
            // first listing for rootDir is loaded on this thread before run() returns.
            refreshTask.run();
            break;
         }
         // Any other kind: payload is a Uri handed to the activity's loadFromUri.
         default: {
            CanUpgradeActivity activity = (CanUpgradeActivity)this.target;
            Uri uri = (Uri)this.payload;
            activity.loadFromUri(uri);
         }
      }

   }
}
