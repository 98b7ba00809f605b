package com.pelmeLin.HorizontalCalender.utils;

import java.util.Calendar;

/**
 * Told by HorizontalCalendar which day was selected, with its position in the strip.
 */
public interface HorizontalCalendarListener {

    void onDateSelected(Calendar date, int position);
}
