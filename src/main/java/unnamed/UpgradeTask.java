/*
 * Runs one of a fixed set of actions against a CanUpgradeActivity, chosen by the integer taskId
 * given at construction, so one Runnable class can be handed to threads or runOnUiThread for many
 * small jobs. Most ids call a single activity method, such as flushing the console, toggling the
 * send buttons, loading bundled firmware or refreshing the info pill. A few ids do more: checking
 * a directory before opening a file dialog, choosing between installing a pending file and
 * rebuilding the cloud tree, comparing app versions from a JSON response, and showing the
 * upgrade-success dialog. Id 16 chains into that dialog by posting a new UpgradeTask with id 20.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ralvidor.candemo.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class UpgradeTask implements Runnable {

    /**
     * Shared target of every branch; each case reads or changes its fields and views.
     */
    public final CanUpgradeActivity activity;

    /**
     * Selects the switch branch in run(); any value outside 0 to 19 falls to the default branch,
     * which shows the success dialog.
     */
    public final int taskId;

    @Override
    public final void run() {

        switch (taskId) {

            case 0: {
                final CanUpgradeActivity activity = this.activity;
                activity.flushConsoleNow();
                break;
            }
            case 1: {
                final CanUpgradeActivity activity = this.activity;
                // While firmwareLoading is set, the request is dropped rather than queued.
                if (activity.firmwareLoading) {
                    break;
                }
                final File root = new File("/sdcard");
                // If /sdcard is missing or unreadable, StatusTask 10 is posted instead of the
                // dialog.
                if (!root.exists() || !root.canRead()) {
                    activity.runOnUiThread(new StatusTask(activity, 10));
                    break;
                }
                activity.runOnUiThread(new DialogRunnable(activity, 2, root));
            }
            break;
            case 2:
                this.activity.consoleScroll.fullScroll(View.FOCUS_DOWN);
                break;
            case 3: {
                final CanUpgradeActivity activity = this.activity;
                if (activity.firmwareLoading) {
                    break;
                } else {
                    final CloudEntry root = activity.cloudTreeRoot;
                    final File pending = activity.pendingFile;
                    // Both the cached cloud tree and a pending file must exist to install
                    // directly. For example, root set but pendingFile null gives skipRebuild
                    // false, marks cloudLoaded and calls startCloudRefresh(true, true). With both
                    // set, it posts FileInstallTask and calls startCloudRefresh(false, false).
                    final boolean skipRebuild = root != null && pending != null;
                    if (skipRebuild) {
                        activity.runOnUiThread(new FileInstallTask(activity, pending, root, 2));
                    } else {
                        activity.cloudLoaded = true;
                    }
                    activity.startCloudRefresh(!skipRebuild, !skipRebuild);
                    break;
                }
            }
            case 4: {
                final CanUpgradeActivity activity = this.activity;
                activity.setSendButtonsEnabled(true);
                break;
            }
            case 5: {
                final CanUpgradeActivity activity = this.activity;
                activity.setSendButtonsEnabled(true);
                break;
            }
            case 6: {
                final CanUpgradeActivity activity = this.activity;
                try {
                    // Fetches the string FormatUtil yields for index 1 with httpGetString and
                    // parses it as a JSON object. Any network or parse exception is swallowed by
                    // the outer catch, so no dialog appears.
                    final String responseBody = CanUpgradeActivity.httpGetString(FormatUtil.getString(1));
                    final JSONObject root = new JSONObject(responseBody);

                    // Missing keys fall back to defaults: versionCode 0 disables the prompt below,
                    // and apkUrl defaults to app-debug.zip.
                    final long remoteVersionCode = root.optLong("versionCode", 0L);
                    final String remoteVersionName = root.optString("versionName", "");
                    final String changelog = root.optString("changelog", "");
                    final String apkUrl = root.optString("apkUrl", "app-debug.zip");

                    long localVersionCode = -1L;
                    try {
                        final PackageInfo packageInfo = activity.getPackageManager()
                                .getPackageInfo(activity.getPackageName(), 0);
                        // getLongVersionCode exists only from API 28 (P); older devices read the
                        // deprecated int versionCode.
                        localVersionCode = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
                                ? packageInfo.getLongVersionCode()
                                : packageInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException ignored) {
                        // Without a local version code no update prompt is shown.
                    }

                    // Both codes must be positive and the remote one strictly greater. Remote 12
                    // against local 11 prompts, 11 against 11 does not, and a failed lookup that
                    // leaves local at -1 never prompts.
                    if (remoteVersionCode > 0L
                            && localVersionCode > 0L && remoteVersionCode > localVersionCode) {
                        // The relative apkUrl is appended to the FormatUtil string for index 2 to
                        // form the download address.
                        final String absoluteUrl = FormatUtil.getString(2) + apkUrl;
                        // runOnUiThread runs the dialog task at once if already on the UI thread
                        // and otherwise queues it there.
                        activity.runOnUiThread(new UpdateDialogTask(
                                activity,
                                remoteVersionName,
                                changelog,
                                absoluteUrl,
                                2
                        ));
                    }
                } catch (Exception ignored) {
                    // Silent on failure
                }

                break;
            }
            case 7: {
                final CanUpgradeActivity activity = this.activity;
                // Sets the progress label with a fixed message and int value, then logs the IMU
                // baud mismatch line to the console.
                activity.setProgressLabel("IMU应答的波特率与目标不一致", -2937041);
                activity.appendConsole("IMU baud response value mismatch.\n");
                break;
            }
            case 8: {
                final CanUpgradeActivity activity = this.activity;
                // Disables sending while the cloud loading state is shown; ids 4, 5, 10, 12 and 14
                // turn the buttons back on.
                activity.setSendButtonsEnabled(false);
                activity.setCloudLoading(true);
                break;
            }
            case 9: {
                final CanUpgradeActivity activity = this.activity;
                activity.refreshInfoPill();
                break;
            }

            case 10: {
                final CanUpgradeActivity activity = this.activity;
                activity.setSendButtonsEnabled(true);
                break;
            }
            case 11: {
                final CanUpgradeActivity activity = this.activity;
                activity.loadAssetFirmware();
                break;
            }
            case 12: {
                final CanUpgradeActivity activity = this.activity;
                activity.setSendButtonsEnabled(true);
                break;
            }
            case 13: {
                final CanUpgradeActivity activity = this.activity;
                activity.loadAssetFirmware();
                break;
            }
            case 14: {
                final CanUpgradeActivity activity = this.activity;
                activity.setSendButtonsEnabled(true);
                break;
            }
            case 15:
                this.activity.sendProgressBar.setMax(100);
                break;
            case 16: {
                final CanUpgradeActivity activity = this.activity;
                // Falls back to a placeholder string when fwVersion has no text, so the success
                // dialog's target version is never blank.
                activity.deviceVersion = CanUpgradeActivity.hasText(activity.fwVersion) ? activity.fwVersion : "未知";
                // Unless a stress run is active, this posts id 20, which reaches the default
                // branch and shows the success dialog; during stress runs the dialog is not shown.
                if (!activity.stressRunning) {
                    activity.runOnUiThread(new UpgradeTask(activity, 20));
                }
                break;
            }
            case 17: {
                final CanUpgradeActivity activity = this.activity;
                Toast.makeText(activity, "解压失败", Toast.LENGTH_SHORT).show();
                break;
            }
            case 18: {
                final CanUpgradeActivity activity = this.activity;
                activity.refreshInfoPill();
                if (activity.cloudMeta != null) {
                    // cloudMeta can be null, so the fixed text is set only when the view exists.
                    activity.cloudMeta.setText("1.2MB · 约15秒");
                }
                break;
            }
            case 19: {
                final CanUpgradeActivity activity = this.activity;
                Toast.makeText(activity, "解压失败", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                final CanUpgradeActivity activity = this.activity;
                // Showing a dialog on a finishing or destroyed activity can throw a window token
                // error, so the branch exits early.
                if (activity.destroyed || activity.isFinishing() || activity.isDestroyed()) {
                    break;
                }

                // Inflated with a null parent because the AlertDialog supplies the container; each
                // view lookup below is null-checked before use.
                final View content = activity.getLayoutInflater().inflate(R.layout.dialog_upgrade_success, null);
                final TextView tvFrom = content.findViewById(R.id.success_from_version);
                final TextView tvTo = content.findViewById(R.id.success_to_version);
                final TextView tvTime = content.findViewById(R.id.success_time);
                final View btnLog = content.findViewById(R.id.success_log_button);
                final View btnClose = content.findViewById(R.id.success_done_button);

                if (tvFrom != null) {
                    // Missing version strings use the same placeholder as case 16.
                    tvFrom.setText(CanUpgradeActivity.hasText(activity.previousVersion) ? activity.previousVersion : "未知");
                }
                if (tvTo != null) {
                    tvTo.setText(CanUpgradeActivity.hasText(activity.deviceVersion) ? activity.deviceVersion : "未知");
                }
                if (tvTime != null) {
                    // upgradeStartMs is formatted in the device's default locale to minute
                    // precision.
                    tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                            .format(new Date(activity.upgradeStartMs)));
                }

                final AlertDialog.Builder builder =
                        new AlertDialog.Builder(activity);
                builder.setView(content);
                // Back presses and outside taps do not close the dialog, which leaves the buttons
                // wired below.
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();

                dialog.show();
                // The window is adjusted after show(): it gets a transparent background and is
                // sized to 82% by 85% of the screen. For example, 1080x1920 pixels gives 885x1632
                // after int truncation.
                final Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                    window.setLayout((int) (metrics.widthPixels * 0.82f),
                            (int) (metrics.heightPixels * 0.85f));
                }

                if (btnLog != null) {
                    // ButtonClickListener with id 6 handles the log button, and
                    // DismissClickListener receives the dialog instance for the close button.
                    btnLog.setOnClickListener(new ButtonClickListener(activity, 6));
                }
                if (btnClose != null) {
                    btnClose.setOnClickListener(new DismissClickListener(activity, dialog, 1));
                }
                break;
            }
        }
    }

    /**
     * Stores the target activity and branch id; no work runs until run() is called.
     */
    public UpgradeTask(final CanUpgradeActivity activity, final int taskId) {
        this.taskId = taskId;
        this.activity = activity;
    }
}
