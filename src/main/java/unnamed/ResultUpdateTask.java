package unnamed;

import android.widget.TextView;

import java.io.File;

/**
 * A validation result for the picker's detail panel. Kind 0 (local file) reads and validates the
 * file on its thread and then applies the result on the UI thread; kind 1 (package entry) applies
 * the result FileLoadTask found. A result is applied only while its token is still the counter's
 * latest and the same item is still selected; a null result means the image passed.
 */
public final class ResultUpdateTask implements Runnable {
    public final int kind;
    public final CanUpgradeActivity host;
    public final File file;
    public final int token;
    public final int[] counter;
    public final Object[] selectedHolder;
    public final PackageEntry entry;
    public final String result;
    public final TextView view;

    public ResultUpdateTask(CanUpgradeActivity host, File file, int token, int[] counter, File[] selectedHolder, TextView view) {
        this.kind = 0;
        this.host = host;
        this.file = file;
        this.token = token;
        this.counter = counter;
        this.selectedHolder = selectedHolder;
        this.entry = null;
        this.result = null;
        this.view = view;
    }

    public ResultUpdateTask(int token, int[] counter, CloudEntry[] selectedHolder, PackageEntry entry, String result, TextView view) {
        this.kind = 1;
        this.host = null;
        this.file = null;
        this.token = token;
        this.counter = counter;
        this.selectedHolder = selectedHolder;
        this.entry = entry;
        this.result = result;
        this.view = view;
    }

    @Override
    public void run() {
        if (kind == 0) {
            String text;
            try {
                text = CanUpgradeActivity.validateHexBytes(CanUpgradeActivity.readFileBytes(file));
            } catch (Exception e) {
                text = e.getMessage();
            }
            final String found = text;
            host.runOnUiThread(() -> {
                if (counter[0] == token && selectedHolder[0] == file) show(view, found);
            });
            return;
        }
        CloudEntry selected = (CloudEntry) selectedHolder[0];
        if (counter[0] == token && selected != null && selected.cacheEntry == entry) show(view, result);
    }

    private static void show(TextView view, String result) {
        view.setText(result == null ? "校验：通过" : "校验：失败（" + result + "）");
        view.setTextColor(result == null ? 0xFF2E7D32 : 0xFFD32F2F);
    }
}
