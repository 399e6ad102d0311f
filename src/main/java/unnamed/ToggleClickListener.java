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
        int mode = this.picker.calendarSelector;
        if (mode == 2) {
            this.picker.setSelector(1);
        } else if (mode == 1) {
            this.picker.setSelector(2);
        }
    }
}
