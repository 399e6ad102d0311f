/*
 * Runnable that does one of three UI jobs chosen by kind. Kind 0 dims the baudrate buttons except
 * the one matching the activity's canBaudrate. Kind 1 does the same from the first element of an
 * int[] holder. Any other kind builds and shows the non-cancelable update dialog. The meaning of
 * host, first, second and third depends on kind, and each job casts them to match.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralvidor.candemo.R;

public final class UpdateDialogTask implements Runnable {
   public final int kind;
   public final Object host;
   public final Object first;
   public final Object second;
   public final Object third;

   /**
    * Fills the layout from first (version), second (changelog, which must be non-null) and third
    * (passed to the confirm listener), then shows the dialog and wires both buttons. Each view is
    * optional and is used only when found.
    */
   private void showUpdateDialog() {
      CanUpgradeActivity activity = (CanUpgradeActivity)this.host;
      String version = (String)this.first;
      String changelog = (String)this.second;
      String updateInfo = (String)this.third;
      View view = activity.getLayoutInflater().inflate(R.layout.dialog_app_update, null);
      TextView versionPill = view.findViewById(R.id.update_version_pill);
      TextView changelogText = view.findViewById(R.id.update_changelog_text);
      View changelogScroll = view.findViewById(R.id.update_changelog_scroll);
      View progressGroup = view.findViewById(R.id.update_progress_group);
      TextView progressText = view.findViewById(R.id.update_progress_text);
      ProgressBar progressBar = view.findViewById(R.id.update_progress_bar);
      TextView cancelButton = view.findViewById(R.id.update_cancel_button);
      TextView confirmButton = view.findViewById(R.id.update_confirm_button);
      if (versionPill != null) {
         // A version of 2.1 is shown as V2.1.
         StringBuilder label = new StringBuilder("V");
         label.append(version);
         versionPill.setText(label.toString());
      }

      // An empty changelog keeps whatever text the layout already holds.
      if (changelogText != null && !changelog.isEmpty()) {
         changelogText.setText(changelog);
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setView(view);
      // Back presses and outside touches do not dismiss it.
      builder.setCancelable(false);
      activity.uploadDialog = builder.create();
      activity.uploadDialog.show();
      Window window = activity.uploadDialog.getWindow();
      if (window != null) {
         // Transparent background, 60% of the screen width.
         window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         // A 1080 px wide screen gives 648 px.
         window.setLayout((int)(activity.getResources().getDisplayMetrics().widthPixels * 0.6F), ViewGroup.LayoutParams.WRAP_CONTENT);
      }

      if (cancelButton != null) {
         cancelButton.setOnClickListener(new ButtonClickListener(activity, 5));
      }

      if (confirmButton != null) {
         // The confirm listener gets the changelog, progress and button views together with
         // updateInfo.
         confirmButton.setOnClickListener(new UpdateConfirmListener(activity, changelogScroll, progressGroup, confirmButton, updateInfo, progressBar, progressText, cancelButton));
      }

   }

   /**
    * baudrate[0] selects the full-opacity button; any value other than 125, 250 or 500 leaves all
    * three at 0.4.
    */
   private void highlightSelectedBaudrate() {
      Button button125 = (Button)this.first;
      int[] baudrate = (int[])this.host;
      Button button250 = (Button)this.second;
      Button button500 = (Button)this.third;
      float alpha;
      if (baudrate[0] == 125) {
         alpha = 1.0F;
      } else {
         alpha = 0.4F;
      }

      button125.setAlpha(alpha);
      if (baudrate[0] == 250) {
         alpha = 1.0F;
      } else {
         alpha = 0.4F;
      }

      button250.setAlpha(alpha);
      alpha = 1.0F;
      if (baudrate[0] != 500) {
         alpha = 0.4F;
      }

      button500.setAlpha(alpha);
   }

   /**
    * Same rule as highlightSelectedBaudrate, but it reads the activity's canBaudrate.
    */
   private void highlightCurrentBaudrate() {
      CanUpgradeActivity activity = (CanUpgradeActivity)this.host;
      Button button125 = (Button)this.first;
      Button button250 = (Button)this.second;
      Button button500 = (Button)this.third;
      float alpha;
      if (activity.canBaudrate == 125) {
         alpha = 1.0F;
      } else {
         alpha = 0.4F;
      }

      button125.setAlpha(alpha);
      if (activity.canBaudrate == 250) {
         alpha = 1.0F;
      } else {
         alpha = 0.4F;
      }

      button250.setAlpha(alpha);
      alpha = 1.0F;
      if (activity.canBaudrate != 500) {
         alpha = 0.4F;
      }

      button500.setAlpha(alpha);
   }

   @Override
   public final void run() {
      // Kinds 0 and 1 refresh the button highlight; every other value, 2 included, shows the
      // dialog.
      switch(this.kind) {
      case 0:
         this.highlightCurrentBaudrate();
         return;
      case 1:
         this.highlightSelectedBaudrate();
         return;
      default:
         this.showUpdateDialog();
      }
   }

   /**
    * General form: host must be the activity, which kinds 0 and 2 and above expect.
    */
   public UpdateDialogTask(CanUpgradeActivity host, Object first, Object second, Object third, int kind) {
      this.kind = kind;
      this.host = host;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   /**
    * Always builds kind 1, with the int[] holder as host.
    */
   public UpdateDialogTask(Button first, int[] host, Button second, Button third) {
      this.kind = 1;
      this.first = first;
      this.host = host;
      this.second = second;
      this.third = third;
   }
}
