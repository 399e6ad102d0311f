/*
 * Supplies one header cell per weekday for a calendar grid, rotated so the first cell is
 * firstDayOfWeek. Each position maps to a Calendar DAY_OF_WEEK value from 1 to daysInWeek,
 * wrapping past the end. The cell text is the weekday's narrow name from API 26 on, and its short
 * name before that. The content description holds the long name.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvidor.cpbase.R;

import java.util.Calendar;
import java.util.Locale;

public final class DaysOfWeekAdapter extends BaseAdapter {

  /**
   * NARROW_FORMAT is only available from API 26.
   */
  public static final int DAY_STYLE =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
          ? Calendar.NARROW_FORMAT
          : Calendar.SHORT;

  public final Calendar calendar = CalendarUtils.getUtcCalendar(null);
  /**
   * For a Gregorian calendar the maximum DAY_OF_WEEK is 7.
   */
  public final int daysInWeek = calendar.getMaximum(Calendar.DAY_OF_WEEK);
  public final int firstDayOfWeek;

  public DaysOfWeekAdapter() {
    firstDayOfWeek = calendar.getFirstDayOfWeek();
  }

  public DaysOfWeekAdapter(int firstDayOfWeek) {
    this.firstDayOfWeek = firstDayOfWeek;
  }

  @Override
  public int getCount() {
    return daysInWeek;
  }

  @Override
  public Object getItem(int position) {
    if (position >= daysInWeek) {
      return null;
    }
    int item = position + firstDayOfWeek;
    // With firstDayOfWeek 2 and position 6, item is 8, which is past 7 and wraps to 1.
    return item > daysInWeek ? item - daysInWeek : item;
  }

  @Override
  public long getItemId(int position) {
    // Every item reports id 0.
    return 0;
  }

  @Override
  @SuppressLint("WrongConstant")
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView dayOfWeekView = (TextView) convertView;
    // Reuses the recycled view when given, otherwise inflates a new cell.
    if (convertView == null) {
      dayOfWeekView =
          (TextView)
              LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.mtrl_calendar_day_of_week, parent, false);
    }

    // Same wrap as getItem, applied to the shared calendar before its names are read.
    calendar.set(
        Calendar.DAY_OF_WEEK,
        position + firstDayOfWeek > daysInWeek
            ? position + firstDayOfWeek - daysInWeek
            : position + firstDayOfWeek);

    // Visible text follows the view's resource locale, while the content description below uses
    // the default locale.
    Locale locale = dayOfWeekView.getResources().getConfiguration().locale;
    dayOfWeekView.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, DAY_STYLE, locale));
    dayOfWeekView.setContentDescription(
        String.format(
            parent.getContext().getString(R.string.mtrl_picker_day_of_week_column_header),
            calendar.getDisplayName(
                Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())));

    return dayOfWeekView;
  }
}
