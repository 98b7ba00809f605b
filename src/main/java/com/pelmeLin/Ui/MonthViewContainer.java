/*
 * Holds the header view of one calendar month; ActivityCalender's header binder writes the month
 * name and year into Header.
 */
package com.pelmeLin.Ui;

import android.view.View;
import android.widget.TextView;

import com.pelmeLin.R;
import com.kizitonwose.calendarview.ui.ViewContainer;

class MonthViewContainer extends ViewContainer {
    final ActivityCalender activity;
    public final TextView Header;

    MonthViewContainer(ActivityCalender activity, View view) {
        super(view);
        this.activity=activity;
        Header = view.findViewById(R.id.textViewCalendarHeader);
    }
}
