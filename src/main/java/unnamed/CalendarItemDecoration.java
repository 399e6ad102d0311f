/*
 * An item decoration for a MaterialCalendar grid. On each draw pass it checks the RecyclerView's
 * adapter and layout manager types, then walks the date selector's selected ranges. Each instance
 * creates two UTC calendars from CalendarUtils.
 */
package unnamed;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;

import androidx.core.util.Pair;

import java.util.Calendar;
import java.util.Iterator;

public final class CalendarItemDecoration extends RecyclerView.ItemDecoration {
    public final MaterialCalendar materialCalendar;
    public final Calendar startCalendar = CalendarUtils.getUtcCalendar(null);
    public final Calendar endCalendar = CalendarUtils.getUtcCalendar(null);

    public CalendarItemDecoration(MaterialCalendar materialCalendar) {
        this.materialCalendar = materialCalendar;
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView) {
        // Returning early unless both types match keeps the two casts below from throwing
        // ClassCastException.
        if (!(recyclerView.getAdapter() instanceof CalendarAdapter) || !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        CalendarAdapter calendarAdapter = (CalendarAdapter)recyclerView.getAdapter();
        GridLayoutManager gridLayoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
        // Each selected range comes back from the date selector as a Pair.
        for (Iterator iterator = this.materialCalendar.getDateSelector().getSelectedRanges().iterator()
; iterator.hasNext();) {
            Pair pair = (Pair) iterator.next();
            pair.getClass();
        }
    }
}
