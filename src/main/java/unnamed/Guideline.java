package unnamed;

/**
 * A guideline widget with one anchor: orientation 1 is a vertical line placed on x, and 0 is a
 * horizontal line placed on y.
 */
public final class Guideline extends ConstraintWidget
{
// ------------------------------------------------------------------------------------------------------------------------

	public float	ratio;

	/** Orientation parameter */
	public int	orientation;

	public ConstraintAnchor	anchor;
	public  int					leftAnchorId;
	public  int					rightAnchorId;
	public boolean						dirty;

// ------------------------------------------------------------------------------------------------------------------------

	@Override public void addToSolver( final Solver solver, final boolean optimize )
	{
		ConstraintWidget parent = (WidgetContainer)parentWidget;
		if ( parent == null )
			return;

		ConstraintAnchor left = parent.getAnchor( ConstraintAnchor.Type.LEFT );
		ConstraintAnchor right = parent.getAnchor( ConstraintAnchor.Type.RIGHT );
		ConstraintWidget p = parentWidget;
		// The parent's behaviour on the guideline's axis decides whether its far edge is also tied
		// to the guideline; index 0 is used for vertical, 1 for horizontal.
		boolean parentHorizontal = p != null && p.dimensionBehaviours[0] == 2;
		if ( orientation == 0 )
		{
			left = parent.getAnchor( ConstraintAnchor.Type.TOP );
			right = parent.getAnchor( ConstraintAnchor.Type.BOTTOM );
			p = parentWidget;
			parentHorizontal = p != null && p.dimensionBehaviours[1] == 2;
		}
		// A dirty guideline with a set value is pinned to that constant, clears dirty, and skips
		// the margin and ratio rules below.
		if ( dirty && anchor.valueSet )
		{
			SolverVariable var = solver.getVariable( anchor );
			solver.setConstant( var, anchor.getValue() );
			if ( leftAnchorId != -1 )
			{
				if ( parentHorizontal )
				{
					SolverVariable parentRight = solver.getVariable( right );
					solver.addEquality( parentRight, var, 0, 5 );
				}
			}
			else if ( rightAnchorId != -1 )
			{
				if ( parentHorizontal )
				{
					SolverVariable parentRight = solver.getVariable( right );
					SolverVariable parentLeft = solver.getVariable( left );
					solver.addEquality( var, parentLeft, 0, 5 );
					solver.addEquality( parentRight, var, 0, 5 );
				}
			}
			dirty = false;
			return;
		}

		// A set left id wins over a right id, which wins over ratio; -1 marks each one unset.
		if ( leftAnchorId != -1 )
		{
			final SolverVariable guideline_l = solver.getVariable( anchor );
			final SolverVariable parent_l = solver.getVariable( left );
			solver.addEqualityWithMargin( guideline_l, parent_l, leftAnchorId, 8 );
			if ( parentHorizontal )
			{
				final SolverVariable parent_r = solver.getVariable( right );
				solver.addEquality( parent_r, guideline_l, 0, 5 );
			}
		}
		else if ( rightAnchorId != -1 )
		{
			final SolverVariable guideline_l = solver.getVariable( anchor );
			final SolverVariable parent_r = solver.getVariable( right );
			// Negated because the margin counts inward from the far edge.
			solver.addEqualityWithMargin( guideline_l, parent_r, -rightAnchorId, 8 );
			if ( parentHorizontal )
			{
				solver.addEquality( guideline_l, solver.getVariable( left ), 0, 5 );
				solver.addEquality( parent_r, guideline_l, 0, 5 );
			}
		}
		else if ( ratio != -1 )
		{
			final SolverVariable guideline_l = solver.getVariable( anchor );
			final SolverVariable guideline_r = solver.getVariable( right );

			// The row weights the guideline by -1 and the far edge by ratio; held at zero, ratio
			// 0.25 with the edge at 400 puts the guideline at 100.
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
	@Override public void updateFromSolver( final Solver solver, final boolean applyPosition )
	{
		if ( parentWidget == null )
			return;
		int value = solver.getAnchorValue( anchor );
		if ( orientation == 1 )
		{
			this.posX = value;
			this.posY = 0;
			setHeight( parentWidget.getHeight() );
			setWidth( 0 );
		}
		else
		{
			this.posX = 0;
			this.posY = value;
			setWidth( parentWidget.getWidth() );
			setHeight( 0 );
		}
	}

	@Override public boolean	isDirty()			{ return dirty; }
	@Override public boolean	needsUpdate()		{ return dirty; }
	@Override public boolean	isSolvable()		{ return true; }

// ------------------------------------------------------------------------------------------------------------------------

	public Guideline()
	{
		super();
		ratio = -1.0f;
		leftAnchorId = -1;
		rightAnchorId = -1;
		anchor = horizontalAnchor;
		orientation = 0;

		// Every anchor slot points at the single anchor, so any lookup by slot reaches it.
		anchors.clear();
		anchors.add( anchor );
		final int nAnchors = anchorArray.length;
		for ( int i = 0; i < nAnchors; i++ )
			anchorArray[i] = anchor;
}

	public void setOrientation( final int orientation )
	{
		if ( this.orientation == orientation )
			return;
		this.orientation = orientation;
		anchors.clear();
		anchor = this.orientation == 1 ? verticalAnchor : horizontalAnchor;
		anchors.add( anchor );
		final int nAnchors = anchorArray.length;
		for ( int i = 0; i < nAnchors; i++ )
			anchorArray[i] = anchor;
	}

	@Override public ConstraintAnchor getAnchor( final ConstraintAnchor.Type type )
	{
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
