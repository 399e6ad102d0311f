package unnamed;

/**
 * The measures of a side sheet that SideSheetDragCallback works from; SideSheetBehavior keeps its
 * own copies private, so whoever lays the sheet out fills these in.
 */
public final class SideSheetState {
    public float hideFriction;
    public int parentWidth;
    public int parentInnerEdge;
    public int childWidth;
    public int innerMargin;
}
