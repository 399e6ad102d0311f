package unnamed;

import android.content.Context;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Base of the text field's end-icon helpers: the layout, its context and the end icon view, whose
 * alpha the helpers animate. TextInputLayout keeps its end icon view to itself, so whoever makes
 * the helper sets endIconView.
 */
public class EndIconDelegate {
    public final TextInputLayout textInputLayout;
    public final Context context;
    public CheckableImageButton endIconView;

    public EndIconDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
        this.context = textInputLayout.getContext();
    }
}
