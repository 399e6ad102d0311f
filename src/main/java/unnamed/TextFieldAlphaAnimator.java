package unnamed;

/**
 * {@link EndIconDelegate} bound to a text input layout, adding no behaviour of its own.
 */
public final class TextFieldAlphaAnimator extends EndIconDelegate {
    /**
     * @param textInputLayout The text input layout passed to the base class.
     */
    public TextFieldAlphaAnimator(com.google.android.material.textfield.TextInputLayout textInputLayout) {
        // All behaviour comes from EndIconDelegate; only the constructor argument type is narrowed.
        super(textInputLayout);
    }
}
