/*
 * Lays out a guideline for the ConstraintLayout solver: a zero-thickness widget whose single
 * anchor sits at an offset from the parent's start edge, an offset from its end edge, or a
 * fraction of its end edge. addToSolver turns those settings into solver constraints, and
 * updateFromSolver reads the solved anchor back into position and size. setOrientation swaps both
 * the anchor and the parent edge pair: orientation 1 uses left/right and mLeft, and any other
 * value uses top/bottom and mTop.
 */
package unnamed;

import androidx.constraintlayout.core.ArrayRow;
import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.SolverVariable;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

public final class Guideline extends ConstraintWidget
{
// ------------------------------------------------------------------------------------------------------------------------

	public float	ratio;

	/** Orientation parameter */
	public int	orientation;

	/**
	 * The one anchor standing in for every anchor slot; it is mTop or mLeft depending on
	 * orientation.
	 */
	public ConstraintAnchor	anchor;
	public  int					relativeBegin;
	public  int					relativeEnd;
	public boolean						dirty;

// ------------------------------------------------------------------------------------------------------------------------

	@Override public void addToSolver( final LinearSystem solver, final boolean optimize )
	{
		ConstraintWidget parent = (ConstraintWidgetContainer)mParent;
		if ( parent == null )
			return;

		ConstraintAnchor left = parent.getAnchor( ConstraintAnchor.Type.LEFT );
		ConstraintAnchor right = parent.getAnchor( ConstraintAnchor.Type.RIGHT );
		ConstraintWidget p = mParent;
		// Only a wrap-content parent on the guideline's axis gets the extra equalities that tie
		// its edges to the guideline.
		boolean parentWrapContent = p != null && p.mListDimensionBehaviors[0] == DimensionBehaviour.WRAP_CONTENT;
		if ( orientation == 0 )
		{
			left = parent.getAnchor( ConstraintAnchor.Type.TOP );
			right = parent.getAnchor( ConstraintAnchor.Type.BOTTOM );
			p = mParent;
			parentWrapContent = p != null && p.mListDimensionBehaviors[1] == DimensionBehaviour.WRAP_CONTENT;
		}
		// With a known final position, the anchor is fixed to that number and the offset or ratio
		// is not reapplied; a wrap-content parent is still tied to it.
		if ( dirty && anchor.hasFinalValue() )
		{
			SolverVariable var = solver.createObjectVariable( anchor );
			solver.addEquality( var, anchor.getFinalValue() );
			if ( relativeBegin != -1 )
			{
				if ( parentWrapContent )
				{
					SolverVariable parentRight = solver.createObjectVariable( right );
					solver.addEquality( parentRight, var, 0, 5 );
				}
			}
			else if ( relativeEnd != -1 )
			{
				if ( parentWrapContent )
				{
					SolverVariable parentRight = solver.createObjectVariable( right );
					SolverVariable parentLeft = solver.createObjectVariable( left );
					solver.addEquality( var, parentLeft, 0, 5 );
					solver.addEquality( parentRight, var, 0, 5 );
				}
			}
			dirty = false;
			return;
		}

		// A set begin wins over a set end, which wins over ratio; -1 marks each one unset.
		if ( relativeBegin != -1 )
		{
			final SolverVariable guideline_l = solver.createObjectVariable( anchor );
			final SolverVariable parent_l = solver.createObjectVariable( left );
			// For example, relativeBegin 40 places the guideline 40 units after the parent's start
			// edge.
			solver.addEquality( guideline_l, parent_l, relativeBegin, 8 );
			if ( parentWrapContent )
			{
				final SolverVariable parent_r = solver.createObjectVariable( right );
				solver.addEquality( parent_r, guideline_l, 0, 5 );
			}
		}
		else if ( relativeEnd != -1 )
		{
			final SolverVariable guideline_l = solver.createObjectVariable( anchor );
			final SolverVariable parent_r = solver.createObjectVariable( right );
			// The offset is negated, so relativeEnd 30 places the guideline 30 units before the
			// parent's end edge.
			solver.addEquality( guideline_l, parent_r, -relativeEnd, 8 );
			if ( parentWrapContent )
			{
				solver.addEquality( guideline_l, solver.createObjectVariable( left ), 0, 5 );
				solver.addEquality( parent_r, guideline_l, 0, 5 );
			}
		}
		else if ( ratio != -1 )
		{
			final SolverVariable guideline_l = solver.createObjectVariable( anchor );
			final SolverVariable guideline_r = solver.createObjectVariable( right );

			// The row weighs the guideline by -1 and the parent's end by ratio, so a ratio of 0.5
			// with the end at 400 puts the guideline at 200.
			ArrayRow row = solver.createRow();
			row.variables.put( guideline_l, -1 );
			row.variables.put( guideline_r, ratio );
			solver.addConstraint( row );
		}
	}

	/**
	 * Update the Widget position, width and height from the solver variable values
	 *
	 * @param solver          the linear system solver
	 */
	@Override public void updateFromSolver( final LinearSystem solver, final boolean applyPosition )
	{
		if ( mParent == null )
			return;
		// The solved value becomes x for orientation 1 and y otherwise; the guideline spans the
		// parent's full height or width and has zero thickness the other way.
		int value = solver.getObjectVariableValue( anchor );
		if ( orientation == 1 )
		{
			this.mX = value;
			this.mY = 0;
			setHeight( mParent.getHeight() );
			setWidth( 0 );
		}
		else
		{
			this.mX = 0;
			this.mY = value;
			setWidth( mParent.getWidth() );
			setHeight( 0 );
		}
	}

	public boolean	isDirty()			{ return dirty; }
	public boolean	needsUpdate()		{ return dirty; }
	public boolean	isSolvable()		{ return true; }

// ------------------------------------------------------------------------------------------------------------------------

	public Guideline()
	{
		super();
		ratio = -1.0f;
		relativeBegin = -1;
		relativeEnd = -1;
		anchor = mTop;
		orientation = 0;

		mAnchors.clear();
		mAnchors.add( anchor );
		final int nAnchors = mListAnchors.length;
		for ( int i = 0; i < nAnchors; i++ )
			mListAnchors[i] = anchor;
}

	public void setOrientation( final int orientation )
	{
		// Returns early when the orientation is unchanged, so the anchor list is rebuilt only when
		// the axis actually changes.
		if ( this.orientation == orientation )
			return;
		this.orientation = orientation;
		mAnchors.clear();
		anchor = this.orientation == 1 ? mLeft : mTop;
		mAnchors.add( anchor );
		final int nAnchors = mListAnchors.length;
		for ( int i = 0; i < nAnchors; i++ )
			mListAnchors[i] = anchor;
	}

	@Override public ConstraintAnchor getAnchor( final ConstraintAnchor.Type type )
	{
		// Only anchor types on the current axis return the guideline's anchor; every other type,
		// including those on the other axis, yields null.
		switch ( type )
		{
		case LEFT:
		case RIGHT:
			if ( orientation == 1 )
				return anchor;
			return null;

		case TOP:
		case BOTTOM:
			if ( orientation == 0 )
				return anchor;
			return null;

		default:
			return null;
		}
	}
}
