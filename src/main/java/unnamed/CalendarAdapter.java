package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** Adapter of a calendar's month grid; CalendarItemDecoration draws only over such a grid. */
public abstract class CalendarAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
