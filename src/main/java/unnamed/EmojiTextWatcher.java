/*
 * Runs EmojiCompat over text typed into an EditText. onTextChanged processes just the inserted
 * range once EmojiCompat has loaded. While it is still loading or not yet started, it registers
 * one reusable ReprocessTask that later reprocesses the whole text through reprocessText. The task
 * holds the EditText weakly, so a pending callback does not keep the view alive; a collected view
 * yields null, which reprocessText skips.
 */
package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public final class EmojiTextWatcher implements TextWatcher {
   public final EditText editText;
   public final boolean isEnabledOnInit;
   public boolean enabled;
   public EmojiTextWatcher.ReprocessTask pendingReprocess;

   public EmojiTextWatcher(EditText editText) {
      this.editText = editText;
      this.isEnabledOnInit = false;
      this.enabled = true;
   }

   // Re-processes the whole text once loading succeeded, keeping the current selection.
   public static void reprocessText(EditText editText, int loadState) {
      // Skips a null or detached view and any load state other than 1, the loaded state.
      if (loadState == 1 && editText != null && editText.isAttachedToWindow()) {
         Editable editable = editText.getEditableText();
         int selectionStart = Selection.getSelectionStart(editable);
         int selectionEnd = Selection.getSelectionEnd(editable);
         androidx.emoji2.text.EmojiCompat emojiCompat = androidx.emoji2.text.EmojiCompat.get();
         int end;
         if (editable == null) {
            end = 0;
         } else {
            end = editable.length();
         }
         emojiCompat.process(editable, 0, end);
         // Processing can rebuild spans, so the saved selection is put back; -1 marks a selection
         // end that was not set.
         if (selectionStart >= 0 && selectionEnd >= 0) {
            Selection.setSelection(editable, selectionStart, selectionEnd);
         } else if (selectionStart >= 0) {
            Selection.setSelection(editable, selectionStart);
         } else if (selectionEnd >= 0) {
            Selection.setSelection(editable, selectionEnd);
         }
      }
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      // Nothing happens in the layout editor preview.
      if (!this.editText.isInEditMode()) {
         if (!this.enabled) {
            return;
         }
         if (!this.isEnabledOnInit && !androidx.emoji2.text.EmojiCompat.isConfigured()) {
            return;
         }

         // Only changes that insert at least as many characters as they remove are processed; net
         // deletions bring in no new text to convert.
         if (before <= count) {
            if (text instanceof Spannable) {
               int loadState = androidx.emoji2.text.EmojiCompat.get().getLoadState();
               // State 1 (loaded) processes only the new range start..start+count. States 0
               // (loading) and 3 (not yet started) fall through to wait for init; any other state,
               // such as failure, does nothing.
               if (loadState != 0) {
                  if (loadState != 1) {
                     if (loadState != 3) {
                        return;
                     }
                  } else {
                     androidx.emoji2.text.EmojiCompat.get().process((Spannable)text, start, count + start);
                     return;
                  }
               }

               androidx.emoji2.text.EmojiCompat emojiCompat = androidx.emoji2.text.EmojiCompat.get();
               // The same task is reused, so repeated edits while loading do not create new
               // callbacks.
               if (this.pendingReprocess == null) {
                  this.pendingReprocess = new EmojiTextWatcher.ReprocessTask(this.editText);
               }

               emojiCompat.registerInitCallback(this.pendingReprocess);
            }
         }
      }
   }

   public static final class ReprocessTask extends androidx.emoji2.text.EmojiCompat.InitCallback {
      public final WeakReference<EditText> editTextRef;

      @Override
      public final void onInitialized() {
         EmojiTextWatcher.reprocessText((EditText)this.editTextRef.get(), 1);
      }

      public ReprocessTask(EditText editText) {
         this.editTextRef = new WeakReference<>(editText);
      }
   }
}
