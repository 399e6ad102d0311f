/*
 * Groups ConstraintWidgets that are solved together for one orientation: 0 horizontal, 1 vertical,
 * 2 both. Each group takes an id from a static counter. mergeGroups copies a non-empty group's
 * widgets into the group named by anchorGroupId and removes this group from the list when it is
 * empty. measure solves the group's widgets together with their parent container in a
 * LinearSystem. It returns the container's solved size along the requested dimension.
 */
package unnamed;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.Chain;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class WidgetGroup {
    /**
     * Shared by all groups. Each new group takes the current value and increments it, so ids run
     * 0, 1, 2 in creation order.
     */
    public static int nextId = 0;
    public int orientation;
    public ArrayList<ConstraintWidget> widgets = new ArrayList<>();
    /**
     * -1 means no target group has been assigned.
     */
    public int anchorGroupId = -1;
    public int id = nextId++;
    public ArrayList<WidgetRunHolder> runs = null;

    public WidgetGroup(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Produces text like "Vertical [3] < a b >", listing each widget's debug name.
        String key = builder.append(orientation == 0 ? "Horizontal" : orientation == 1 ? "Vertical" : orientation == 2 ? "Both" : "Unknown")
                .append(" [").append(id).append("] <").toString();
        Iterator<ConstraintWidget> it = widgets.iterator();
        while (it.hasNext()) {
            key = key + " " + it.next().getDebugName();
        }
        return key + " >";
    }

    public final void mergeGroups(ArrayList<WidgetGroup> groups) {
        int widgetCount = widgets.size();
        // Only a group that has widgets and a target merges; the target is found by matching its
        // id.
        if (anchorGroupId != -1 && widgetCount > 0) {
            for (int i=0;i<groups.size();i++) {
                WidgetGroup group = groups.get(i);
                if (anchorGroupId == group.id) {
                    assignGroupId(orientation, group);
                }
            }
        }

        // widgetCount was read before merging, and assignGroupId copies widgets without removing
        // them, so only a group that was already empty is dropped.
        if (widgetCount == 0) {
            groups.remove(this);
        }
    }

    /**
     * Copies each widget into the target, where addWidget skips duplicates. It records the target
     * id in the widget's horizontal group field for type 0, and in its vertical group field for
     * any other type. It then points anchorGroupId at the target.
     */
    public final void assignGroupId(int type, WidgetGroup group) {
        for (ConstraintWidget widget : widgets) {
            group.addWidget(widget);
            if (type == 0) {
                widget.horizontalGroup = group.id;
            } else {
                widget.verticalGroup = group.id;
            }
        }
        anchorGroupId = group.id;
    }

    public final boolean addWidget(ConstraintWidget widget) {
        // Duplicate check by list scan; a widget already present is not added again and false is
        // returned.
        if (widgets.contains(widget)) {
            return false;
        }
        widgets.add(widget);
        return true;
    }

    public final int measure(LinearSystem solver, int dimension) {
        ConstraintAnchor anchor;
        int size = widgets.size();
        // An empty group measures 0 and leaves the solver untouched.
        if (size == 0) {
            return 0;
        }
        ArrayList<ConstraintWidget> widgetList = widgets;
        // The first widget's parent is taken as the container for all widgets; the cast fails if
        // that parent is not a ConstraintWidgetContainer.
        ConstraintWidgetContainer constraintWidget = (ConstraintWidgetContainer) widgetList.get(0).getParent();

        // The solver is reset, then the container is added before its children so its edges are
        // part of the system.
        solver.reset();
        constraintWidget.addToSolver(solver, false);

        for (int i = 0; i < widgetList.size(); i++) {
            widgetList.get(i).addToSolver(solver, false);
        }

        // Chain constraints are applied only for the requested dimension and only when the
        // container has chains in it.
        if (dimension == 0 && constraintWidget.mHorizontalChainsSize > 0) {
            Chain.applyChainConstraints(constraintWidget, solver, widgetList, 0);
        }
        if (dimension == 1 && constraintWidget.mVerticalChainsSize > 0) {
            Chain.applyChainConstraints(constraintWidget, solver, widgetList, 1);
        }

        try {
            // A solver failure is printed, and measuring continues with whatever values the solver
            // holds.
            solver.minimize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebuilt on each call, with one holder per widget, while the solved values are still in
        // the solver.
        runs = new ArrayList<>();
        for (int i = 0; i < widgetList.size(); i++) {
            ConstraintWidget widget2 = widgetList.get(i);
            WidgetRunHolder runHolder =  new WidgetRunHolder(widget2, solver);
            runs.add(runHolder);
        }

        int start;
        if (dimension == 0) {
            start = solver.getObjectVariableValue(constraintWidget.mLeft);
            anchor = constraintWidget.mRight;
        } else {
            start = solver.getObjectVariableValue(constraintWidget.mTop);
            anchor = constraintWidget.mBottom;
        }

        // With the container's left solved at 0 and its right at 320, a horizontal measure returns
        // 320.
        int end = solver.getObjectVariableValue(anchor);
        // The solver is reset after the values are read, so nothing carries over to its next use.
        solver.reset();
        return end - start;
    }

    public final class WidgetRunHolder {

        public WidgetRunHolder(ConstraintWidget widget, LinearSystem solver) {
            new WeakReference<>(widget);
            ConstraintAnchor left = widget.mLeft;
            solver.getObjectVariableValue(left);

            ConstraintAnchor top = widget.mTop;
            solver.getObjectVariableValue(top);

            ConstraintAnchor right = widget.mRight;
            solver.getObjectVariableValue(right);

            ConstraintAnchor bottom = widget.mBottom;
            solver.getObjectVariableValue(bottom);

            ConstraintAnchor baseline = widget.mBaseline;
            solver.getObjectVariableValue(baseline);
        }
    }
}
