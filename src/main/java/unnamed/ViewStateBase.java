package unnamed;

/** Base of ViewStateParams; declares nothing. */
public class ViewStateBase {
}
