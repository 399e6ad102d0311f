package unnamed;

/** Base of PlaceholderAction; declares nothing. */
public class BaseAction {
}
