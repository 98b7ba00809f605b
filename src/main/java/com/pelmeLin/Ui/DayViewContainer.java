/*
 * Holds one day cell of the calendar and toggles the shared selection when it is tapped. The click
 * handler reads calendarDay, which the activity's day binder sets before the cell is shown. It
 * writes activity.selectedDate before asking the calendar to redraw, so the binder paints with the
 * new value. Tapping the selected day clears it. Tapping another day moves the selection and
 * redraws both the new and the previous date.
 */
package com.pelmeLin.Ui;

import android.view.View;
import android.widget.TextView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.ViewContainer;

import java.time.LocalDate;

/**
 * The cell view is itself the TextView.
 */
class DayViewContainer extends ViewContainer {
    public TextView text;
    CalendarDay calendarDay = null;
    // Kept so that bind can give the listener back to a cell that showed a past day.
    View.OnClickListener onClick;
    final ActivityCalender activity;
    DayViewContainer(ActivityCalender activity ,View view ) {
        super(view);
        this.activity = activity;
        text = (TextView) view;
        text.setOnClickListener(onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only days of the displayed month react; padding days are ignored even if tapped.
                if (calendarDay.getOwner() == DayOwner.THIS_MONTH) {
                    text.setVisibility(View.VISIBLE);
                    if (calendarDay.getDate().equals(activity.selectedDate)) {
                        activity.selectedDate = null;
                        activity.calendarView.notifyDayChanged(calendarDay);
                    } else {
                        LocalDate date = activity.selectedDate;
                        activity.selectedDate = calendarDay.getDate();
                        activity.calendarView.notifyDateChanged(calendarDay.getDate());
                        // Redraw the previously selected day so it loses its highlight
                        if (date != null) {
                            activity.calendarView.notifyDateChanged(date);
                        }
                    }
                }
            }
        });
    }
}
