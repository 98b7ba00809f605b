package com.kizitonwose.calendarview.model;

import java.time.YearMonth;

/**
 * Stand-in for the CalendarView library's month (not served here): the month a header shows.
 */
public class CalendarMonth {

    private final YearMonth yearMonth;

    public CalendarMonth(YearMonth yearMonth) {
        this.yearMonth = yearMonth;
    }

    public YearMonth getYearMonth() {
        return yearMonth;
    }

    public int getYear() {
        return yearMonth.getYear();
    }
}
