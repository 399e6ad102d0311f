/*
 * Resources subclass that passes null to the single-argument superclass constructor; only
 * subclasses or package code can create it.
 */
package unnamed;

import android.content.res.Resources;

public class EmptyResources extends Resources
{
    protected EmptyResources()
    {
        super(null);
    }
}
