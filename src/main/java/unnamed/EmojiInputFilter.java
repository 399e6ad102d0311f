/*
 * Runs text entering a TextView through EmojiCompat so that emoji are converted as they arrive.
 * When EmojiCompat has loaded, filter processes the inserted range at once. While it is still
 * loading or not yet started, filter registers one lazily built WeakViewUpdater. Once EmojiCompat
 * is ready, that updater reprocesses the whole text and restores the selection. The updater holds
 * the view and the filter weakly and acts only while this filter is still installed on that view.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/**
 * EmojiInputFilter — 为 TextView 提供 Emoji 实时处理功能的 InputFilter。
 */
public final class EmojiInputFilter implements InputFilter {

    public final TextView textView;
    /**
     * Built on the first call that finds EmojiCompat not ready, then reused, so the same callback
     * object is registered every time.
     */
    public WeakViewUpdater emojiUpdater;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    /**
     * InputFilter 接口的核心实现方法。
     */
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        TextView view = this.textView;
        // In a layout preview the input passes through untouched.
        if (view.isInEditMode()) {
            return source;
        }
        int loadState = EmojiCompat.get().getLoadState();
        // State 1 (succeeded) processes now; states 0 (loading) and 3 (default) fall through to
        // register the callback; any other state returns the input unchanged.
        if (loadState != 0) {
            if (loadState != 1) {
                if (loadState != 3) {
                    return source;
                }
            } else {
                boolean hasSpans = false;
                // hasSpans is false only for an insertion at 0..0 into an empty dest whose source
                // is the view's own text object; that input is returned unprocessed.
                if (dend != 0 || dstart != 0 || dest.length() != 0 || source != view.getText()) {
                    hasSpans = true;
                }
                if (hasSpans && source != null) {
                    // Trimming to start..end means only the inserted characters are processed, and
                    // the returned sequence replaces exactly that range.
                    if (start != 0 || end != source.length()) {
                        source = source.subSequence(start, end);
                    }
                    source = EmojiCompat.get().process(source, 0, source.length());
                }
                return source;
            }
        }
        EmojiCompat emoji = EmojiCompat.get();
        if (emojiUpdater == null) {
            emojiUpdater = new WeakViewUpdater(textView, this);
        }
        emoji.registerInitCallback(emojiUpdater);
        return source;
    }

    /**
     * 内部类：Emoji 表情更新器。
     */
    public static final class WeakViewUpdater extends EmojiCompat.InitCallback {

        public final WeakReference<TextView> viewRef;
        public final WeakReference<InputFilter> filterRef;

        public WeakViewUpdater(TextView view, EmojiInputFilter filter) {
            this.viewRef = new WeakReference<>(view);
            this.filterRef = new WeakReference<>(filter);
        }

        /**
         * 重写回调，执行具体的文本更新和光标修正逻辑。
         */
        @Override
        public final void onInitialized() {
            TextView view = viewRef.get();
            InputFilter filter = filterRef.get();

            boolean contains = false;
            // A collected view or filter, or a filter no longer in the view's filters, ends the
            // update.
            if (filter != null && view != null) {
                InputFilter[] filters = view.getFilters();
                if (filters != null) {
                    for (int i = 0; i < filters.length; i++) {
                        if (filters[i] == filter) {
                            contains = true;
                            break;
                        }
                    }
                }
            }
            if (!contains) {
                return;
            }
            if (view.isAttachedToWindow()) {
                CharSequence text = view.getText();
                EmojiCompat emoji = EmojiCompat.get();
                int end = text == null ? 0 : text.length();
                CharSequence processed = emoji.process(text, 0, end);
                // process hands back the same instance when it changed nothing, and in that case
                // the text is not reset.
                if (text == processed) {
                    return;
                }
                // Offsets are read before setText and reapplied after it; when only one end is
                // valid, a collapsed cursor is placed there.
                int selStart = Selection.getSelectionStart(processed);
                int selEnd = Selection.getSelectionEnd(processed);
                view.setText(processed);
                if (processed instanceof Spannable) {
                    Spannable spannable = (Spannable) processed;
                    if (selStart >= 0 && selEnd >= 0) {
                        Selection.setSelection(spannable, selStart, selEnd);
                    } else if (selStart >= 0) {
                        Selection.setSelection(spannable, selStart);
                    } else if (selEnd >= 0) {
                        Selection.setSelection(spannable, selEnd);
                    }
                }
            }
        }
    }
}
