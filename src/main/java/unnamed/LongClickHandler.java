/*
 * Long-click listener that asks the held activity to load firmware from its assets on every long
 * press.
 */
package unnamed;

import android.view.View;

public final class LongClickHandler implements View.OnLongClickListener
{
// ------------------------------------------------------------------------------------------------------------------------

	public final CanUpgradeActivity	activity;

// ------------------------------------------------------------------------------------------------------------------------

	public LongClickHandler( final CanUpgradeActivity activity )
	{
		this.activity = activity;
	}

// ------------------------------------------------------------------------------------------------------------------------

	@Override public boolean onLongClick( final View v )
	{
		activity.loadAssetFirmware();
		// Returning true tells Android that the long click was consumed.
		return true;
	}
}
