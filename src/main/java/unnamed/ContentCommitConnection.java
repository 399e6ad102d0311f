package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final ContentCommitCallback target;

    public ContentCommitConnection(InputConnection inputConnection, CommitContentHandler handler) {
        // Passing false makes the wrapper immutable, so its target cannot be replaced later.
        super(inputConnection, false);
        this.target = handler;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        // The handler gets null for a null info or below API 25, where InputContentInfo cannot be
        // wrapped.
        CommittedContent content = inputContentInfo == null ? null : Build.VERSION.SDK_INT >= 25 ? new CommittedContent(new CommittedContent.PlatformImpl(inputContentInfo)) : null;
        // Content the handler accepts never reaches the wrapped connection.
        if (((CommitContentHandler) this.target).onCommit(content, i, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
