/*
 * Subclasses CompatBase without adding or overriding any member.
 */
package unnamed;

public class CompatShim extends CompatBase {
}
