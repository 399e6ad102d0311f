/*
 * Wraps an InputConnection so that rich content committed by an input method is first offered to a
 * listener. Only if the listener declines does the wrapped connection receive it.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final InputConnectionCompat.OnCommitContentListener target;

    public ContentCommitConnection(InputConnection inputConnection, InputConnectionCompat.OnCommitContentListener handler) {
        // Passing false makes the wrapper non-mutable, so its target connection can't be swapped
        // later.
        super(inputConnection, false);
        this.target = handler;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        // InputContentInfoCompat.wrap needs API 25. On older releases, or when no content arrives,
        // the listener gets null, while the original object still reaches the wrapped connection
        // below.
        InputContentInfoCompat content = inputContentInfo == null ? null : Build.VERSION.SDK_INT >= 25 ? InputContentInfoCompat.wrap(inputContentInfo) : null;
        if (this.target.onCommitContent(content, i, bundle)) {

            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
