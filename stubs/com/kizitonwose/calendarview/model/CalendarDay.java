package com.kizitonwose.calendarview.model;

import java.time.LocalDate;

/**
 * Stand-in for the CalendarView library's day (not served here): a date in a month's grid and
 * the month it belongs to.
 */
public class CalendarDay {

    private final LocalDate date;
    private final DayOwner owner;

    public CalendarDay(LocalDate date, DayOwner owner) {
        this.date = date;
        this.owner = owner;
    }

    public LocalDate getDate() {
        return date;
    }

    public DayOwner getOwner() {
        return owner;
    }
}
