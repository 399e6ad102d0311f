/*
 * Declares a function mapping one constraint widget to another.
 */
package unnamed;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

public
interface Mapper
{
	ConstraintWidget map( ConstraintWidget widget );
}
