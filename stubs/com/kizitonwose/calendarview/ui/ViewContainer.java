package com.kizitonwose.calendarview.ui;

import android.view.View;

/**
 * Stand-in for the CalendarView library's view container (not served here): the app's holder of
 * one day or header view, which the calendar keeps and hands back to the binder.
 */
public abstract class ViewContainer {

    public ViewContainer(View view) {
    }
}
