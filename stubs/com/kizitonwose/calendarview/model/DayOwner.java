package com.kizitonwose.calendarview.model;

/**
 * Stand-in for the CalendarView library's day owner (not served here): which month a day shown
 * in a month's grid belongs to.
 */
public enum DayOwner {
    PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH
}
