package unnamed;

/** What EventDispatcher keeps in its list; it declares nothing. */
public interface Listener {
}
