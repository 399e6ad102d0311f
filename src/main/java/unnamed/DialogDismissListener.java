/*
 * Click listener that closes an AlertDialog; the button index given to the constructor is stored,
 * but every switch branch performs the same dismiss.
 */
package unnamed;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener
{
// ------------------------------------------------------------------------------------------------------------------------

	public final int	which;
	public final  androidx.appcompat.app.AlertDialog	dialog;

// ------------------------------------------------------------------------------------------------------------------------

	@Override public void onClick( View v )
	{
		// Cases 0, 1 and any other value all call dismiss, so a click with any index, negative or
		// out of range included, closes the dialog.
		switch ( which )
		{
			case 0:
				dialog.dismiss();
				break;

			case 1:
				dialog.dismiss();
				break;

			default:
				dialog.dismiss();
				break;
		}
	}

// ------------------------------------------------------------------------------------------------------------------------

	public DialogDismissListener( final  androidx.appcompat.app.AlertDialog dialog, final int which )
	{
		this.which = which;
		this.dialog = dialog;
	}
}
