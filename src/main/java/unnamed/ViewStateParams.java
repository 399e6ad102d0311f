/*
 * Holds an integer state that starts at 0, plus two shared constant int arrays; everything else
 * comes from ViewStateBase.
 */
package unnamed;

public final class ViewStateParams extends ViewStateBase
{
// ------------------------------------------------------------------------------------------------------------------------

	public static final int[] CHILD_ORDER = new int[] { 1 };
	public static final int[] PAIR_ORDER = new int[] { 1, 0 };

// ------------------------------------------------------------------------------------------------------------------------

	public int state;

	public ViewStateParams( )
	{
		this.state = 0;
	}
}
