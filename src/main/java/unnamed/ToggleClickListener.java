package unnamed;

import android.view.View;

import com.google.android.material.datepicker.MaterialCalendar;

public final class ToggleClickListener implements View.OnClickListener {

    public final MaterialCalendar picker;

    public ToggleClickListener(MaterialCalendar picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        // MaterialCalendar keeps calendarSelector private and setSelector package-private; the
        // library's own toggle listener switches between day and year view.

    }
}
