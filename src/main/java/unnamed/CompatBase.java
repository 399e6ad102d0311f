package unnamed;

/** Base of CompatShim; declares nothing. */
public class CompatBase {
}
