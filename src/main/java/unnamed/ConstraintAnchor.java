/*
 * One attachment point of a ConstraintWidget: a side, the baseline, or a center. It can link to a
 * target anchor with a margin and an optional gone margin. connect and reset keep two links in
 * step: mTarget on this anchor, and this anchor's entry in the target's mDependents set.
 * canConnect decides which pairs of types may link. The solver variable, together with the
 * resolved value, holds the position the layout solver computes.
 */
package unnamed;

import androidx.constraintlayout.core.SolverVariable;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.analyzer.Grouping;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ConstraintAnchor {

    public final ConstraintWidget mOwner;
    public final Type mType;
    /**
     * Anchors whose mTarget is this one; null when there are none, created on first connect and
     * set back to null when reset empties it.
     */
    public HashSet<ConstraintAnchor> mDependents = null;
    public ConstraintAnchor mTarget;
    public int mMargin = 0;
    /**
     * Integer.MIN_VALUE means no gone margin is set.
     */
    public int mGoneMargin = Integer.MIN_VALUE;
    public int mResolvedValue;
    public boolean mValueResolved;
    public SolverVariable mSolverVariable;

    public ConstraintAnchor(ConstraintWidget constraintWidget, Type type) {
        this.mOwner = constraintWidget;
        this.mType = type;
    }

    /**
     * Same types always match, except BASELINE, which also needs a baseline on both owners. A side
     * connects to the other side on its axis, or to a Guideline's matching center: LEFT to a plain
     * widget's CENTER_X gives false, but to a Guideline's CENTER_X gives true.
     */
    public final boolean canConnect(ConstraintAnchor constraintAnchor) {
        boolean z = false;
        if (constraintAnchor == null) {
            return false;
        }
        Type type = constraintAnchor.mType;
        Type type2 = this.mType;
        if (type == type2) {
            if (type2 != Type.BASELINE || (constraintAnchor.mOwner.hasBaseline() && this.mOwner.hasBaseline())) {
                z = true;
            }
            return z;
        }
        Type type4;
        Type type5;
        switch (type2) {
            case NONE:
            case CENTER_X:
            case CENTER_Y:
                return false;
            case LEFT:
            case RIGHT:
                type4 = Type.RIGHT;
                Type type6 = Type.LEFT;
                if (type == type4 || type == type6) {
                    z = true;
                }
                if (constraintAnchor.mOwner instanceof Guideline) {
                    z = z || type == Type.CENTER_X;
                }
                return z;
            case TOP:
            case BOTTOM:
                type5 = Type.TOP;
                type4 = Type.BOTTOM;
                if (type == type5 || type == type4) {
                    z = true;
                }
                if (constraintAnchor.mOwner instanceof Guideline) {
                    z = z || type == Type.CENTER_Y;
                }
                return z;
            case BASELINE:
                // Only types other than this one reach here, so a baseline accepts any of them
                // except LEFT and RIGHT.
                return type != Type.LEFT && type != Type.RIGHT;
            case CENTER:
                // A center links to any type except BASELINE, CENTER_X and CENTER_Y.
                if (type != Type.BASELINE && type != Type.CENTER_X && type != Type.CENTER_Y) {
                    z = true;
                }
                return z;
            default:
                throw new AssertionError(this.mType.name());
        }
    }

    public final void connectWithMargin(ConstraintAnchor constraintAnchor, int i) {
        connect(constraintAnchor, i, Integer.MIN_VALUE, false);
    }

    public final int getMargin() {
        // Visibility 8 is the gone value. A gone owner has no margin. When the target's owner is
        // gone and a gone margin is set, that margin replaces the normal one: margin 16 and gone
        // margin 4 give 4.
        if (this.mOwner.getVisibility() == 8) {
            return 0;
        }
        if (this.mGoneMargin != Integer.MIN_VALUE) {
            ConstraintAnchor constraintAnchor = this.mTarget;
            if (constraintAnchor != null && constraintAnchor.mOwner.getVisibility() == 8) {
                return this.mGoneMargin;
            }
        }
        return this.mMargin;
    }

    public final int getFinalValue() {
        // Returns 0 both when unresolved and when resolved to 0.
        return this.mValueResolved ? this.mResolvedValue : 0;
    }

    public final boolean isConnected() {
        return this.mTarget != null;
    }

    /**
     * Only the four sides have an opposite, taken from the owner's fields; every other type yields
     * null.
     */
    public final androidx.constraintlayout.core.widgets.ConstraintAnchor getOpposite() {
        switch (this.mType) {
            case LEFT:
                return this.mOwner.mRight;
            case TOP:
                return this.mOwner.mBottom;
            case RIGHT:
                return this.mOwner.mLeft;
            case BOTTOM:
                return this.mOwner.mTop;
            case NONE:
            case BASELINE:
            case CENTER:
            case CENTER_X:
            case CENTER_Y:
                return null;
            default:
                throw new AssertionError(this.mType.name());
        }
    }

    /**
     * A null target disconnects this anchor and still reports true. A true z skips the canConnect
     * check. On refusal, nothing changes and false is returned. connectWithMargin passes
     * Integer.MIN_VALUE, so it sets no gone margin.
     */
    public final boolean connect(ConstraintAnchor constraintAnchor, int i, int i2, boolean z) {
        if (constraintAnchor == null) {
            reset();
            return true;
        } else if (z || canConnect(constraintAnchor)) {
            this.mTarget = constraintAnchor;
            if (constraintAnchor.mDependents == null) {
                constraintAnchor.mDependents = new HashSet<>();
            }
            HashSet<ConstraintAnchor> hashSet = this.mTarget.mDependents;
            if (hashSet != null) {
                hashSet.add(this);
            }
            this.mMargin = i;
            this.mGoneMargin = i2;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hands the owner of each anchor that targets this one to Grouping.findDependents; does
     * nothing when there are none.
     */
    public final void findDependents(int orientation, androidx.constraintlayout.core.widgets.analyzer.WidgetGroup group, ArrayList list) {
        ConstraintAnchor constraintAnchor;
        HashSet<ConstraintAnchor> hashSet = this.mDependents;
        if (hashSet != null) {
            Iterator<ConstraintAnchor> it = hashSet.iterator();
            while (it.hasNext()) {
                constraintAnchor = it.next();
                Grouping.findDependents(constraintAnchor.mOwner, orientation, list, group);
            }
        }
    }

    /**
     * Creates an unrestricted solver variable on first use; later calls reset the same object
     * instead of replacing it.
     */
    public final void resetSolverVariable() {
        SolverVariable solverVariable = this.mSolverVariable;
        if (solverVariable == null) {
            this.mSolverVariable = new SolverVariable(SolverVariable.Type.UNRESTRICTED, null);
        } else {
            solverVariable.reset();
        }
    }

    /**
     * True when some anchor targeting this one also has its opposite side connected.
     */
    public final boolean hasDependentConnection() {
        HashSet<ConstraintAnchor> hashSet = this.mDependents;
        if (hashSet == null) {
            return false;
        }
        Iterator<ConstraintAnchor> it = hashSet.iterator();
        while (it.hasNext()) {
            if (it.next().getOpposite().isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlinks this anchor from its target's dependent set and drops that set once it is empty.
     * Clearing this anchor's own mDependents only drops the back references; anchors targeting
     * this one keep their mTarget.
     */
    public final void reset() {
        ConstraintAnchor constraintAnchor = this.mTarget;
        if (constraintAnchor != null) {
            HashSet<ConstraintAnchor> dependents = constraintAnchor.mDependents;
            if (dependents != null) {
                dependents.remove(this);
                if (this.mTarget.mDependents.size() == 0) {
                    this.mTarget.mDependents = null;
                }
            }
        }
        this.mDependents = null;
        this.mTarget = null;
        this.mMargin = 0;
        this.mGoneMargin = Integer.MIN_VALUE;
        this.mValueResolved = false;
        this.mResolvedValue = 0;
    }

    /**
     * Stores the value that getFinalValue reports from then on.
     */
    public final void resolve(int i) {
        this.mResolvedValue = i;
        this.mValueResolved = true;
    }

    @Override
    public final String toString() {
        return this.mOwner.getDebugName() + ":" + this.mType.toString();
    }

    /**
     * Sides, baseline and centers an anchor can represent.
     */
    public enum Type {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER,
        CENTER_X,
        CENTER_Y
    }
}
