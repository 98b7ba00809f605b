/*
 * The Builder collects the target view, the range, the visible-day count and the cell text
 * settings, and build() hands them to the private constructor. The constructor normalizes the
 * start to midnight, counts the days inclusively and installs a horizontal layout manager with the
 * inner adapter. Position i always stands for the start plus i days; dateAt and daysFromStart
 * convert between the two. selectedPosition is the one shared selection state, changed only by
 * select, which rebinds the old and new cells and reports to the listener. The listener must be
 * set before goToday or selectDate for their selection to be reported.
 */
package com.pelmeLin.HorizontalCalender;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmeLin.HorizontalCalender.utils.HorizontalCalendarListener;
import com.pelmeLin.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A horizontal strip of the days from the range's start to its end, both included, with
 * datesNumberOnScreen days in view. Tapping a day, or selecting it from code, marks it and tells
 * the listener the date and its position. Days outside the range are never offered.
 */
public class HorizontalCalendar {

    private final RecyclerView calendarView;
    private final Calendar startDate;
    private final int daysCount;
    /**
     * The builder itself serves as the configuration and is read again whenever cells are created
     * and bound.
     */
    private final Builder config;
    /**
     * -1 means nothing is selected yet, and select then skips refreshing a previous cell.
     */
    private int selectedPosition = -1;
    private HorizontalCalendarListener calendarListener;

    private HorizontalCalendar(Builder builder) {
        config = builder;
        // startOfDay works on a clone, so the caller's Calendar is left unchanged; range must have
        // been called, since a null start fails here.
        startDate = startOfDay(builder.startDate);
        // Both ends count: an end four days after the start gives 4 + 1 = 5 cells.
        daysCount = daysFromStart(builder.endDate) + 1;
        // The id must name a RecyclerView inside rootView for the layout manager and adapter to be
        // installed.
        calendarView = builder.rootView.findViewById(builder.viewId);
        calendarView.setLayoutManager(new LinearLayoutManager(calendarView.getContext(), RecyclerView.HORIZONTAL, false));
        calendarView.setAdapter(new DaysAdapter());
    }

    public void setCalendarListener(HorizontalCalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void goToday(boolean immediate) {
        selectDate(Calendar.getInstance(), immediate);
    }

    /**
     * Selects the day of date and scrolls it into view, at once or smoothly. A day outside the
     * range changes nothing.
     */
    public void selectDate(Calendar date, boolean immediate) {
        int position = daysFromStart(date);
        if (position < 0 || position >= daysCount) {
            return;
        }
        select(position);
        // Puts the chosen day near the middle: with 5 on screen, position 10 starts at 10 - 2 = 8,
        // showing days 8 to 12; position 1 gives max(0, -1) = 0.
        int first = Math.max(0, position - config.datesNumberOnScreen / 2);
        if (immediate) {
            ((LinearLayoutManager) calendarView.getLayoutManager()).scrollToPositionWithOffset(first, 0);
        } else {
            // A smooth scroll only brings the day into view; unlike the immediate branch, it does
            // not centre it.
            calendarView.smoothScrollToPosition(position);
        }
    }

    private void select(int position) {
        // The old position is saved before overwriting, because both rebinds read selectedPosition
        // in onBindViewHolder to pick colour and selector.
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous >= 0) {
            calendarView.getAdapter().notifyItemChanged(previous);
        }
        calendarView.getAdapter().notifyItemChanged(position);
        // Selecting the day already selected still rebinds it and reports it again.
        if (calendarListener != null) {
            calendarListener.onDateSelected(dateAt(position), position);
        }
    }

    private Calendar dateAt(int position) {
        // Cloned so that adding days never moves startDate itself.
        Calendar date = (Calendar) startDate.clone();
        date.add(Calendar.DAY_OF_YEAR, position);
        return date;
    }

    /** Whole days from the range's start to date's day; negative before the start. */
    private int daysFromStart(Calendar date) {
        // Both values are at midnight, so the difference is a whole number of days apart from
        // clock changes.
        long millis = startOfDay(date).getTimeInMillis() - startDate.getTimeInMillis();
        // Rounded, so that a day that is 23 or 25 hours long at a clock change still counts as one.
        return (int) Math.round(millis / 86400000d);
    }

    private static Calendar startOfDay(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private class DaysAdapter extends RecyclerView.Adapter<DayHolder> {

        @NonNull
        @Override
        public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_item_calendar, parent, false);
            // The layout manager knows the strip's width already while it is being measured.
            view.getLayoutParams().width = calendarView.getLayoutManager().getWidth() / config.datesNumberOnScreen;
            DayHolder holder = new DayHolder(view);
            holder.textTop.setTextSize(config.sizeTopText);
            holder.textMiddle.setTextSize(config.sizeMiddleText);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull DayHolder holder, int position) {
            Calendar date = dateAt(position);
            boolean selected = position == selectedPosition;
            // The colour is resolved on each bind from the selection, which also drives whether
            // the selector shows.
            int color = ContextCompat.getColor(holder.itemView.getContext(), selected ? R.color.colorPrimary : R.color.colorText);
            holder.bind(holder.textTop, config.formatTopText, date, color);
            holder.bind(holder.textMiddle, config.formatMiddleText, date, color);
            // The bottom line always uses the short month name; it is still bound when
            // showBottomText hides it.
            holder.bind(holder.textBottom, "MMM", date, color);
            holder.textBottom.setVisibility(config.showBottomText ? View.VISIBLE : View.GONE);
            holder.selector.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            // The position is read at tap time, so a recycled or shifted holder reports where it
            // currently is, not where it was first bound.
            holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // Fixed at build time from the range.
            return daysCount;
        }
    }

    private static class DayHolder extends RecyclerView.ViewHolder {
        final TextView textTop, textMiddle, textBottom;
        final View selector;

        DayHolder(View view) {
            super(view);
            textTop = view.findViewById(R.id.hc_text_top);
            textMiddle = view.findViewById(R.id.hc_text_middle);
            textBottom = view.findViewById(R.id.hc_text_bottom);
            selector = view.findViewById(R.id.hc_selector);
        }

        void bind(TextView textView, String format, Calendar date, int color) {
            // Uses the device's default locale, so "EEE" gives a short weekday name in its
            // language and "dd" gives a two-digit day such as 07.
            textView.setText(new SimpleDateFormat(format, Locale.getDefault()).format(date.getTime()));
            textView.setTextColor(color);
        }
    }

    /**
     * Builds the calendar over the view with viewId inside an activity or a root view.
     */
    public static class Builder {
        final View rootView;
        final int viewId;
        Calendar startDate, endDate;
        /**
         * Defaults: five days in view, short weekday on top, two-digit day in the middle, month
         * shown, 14 sp and 24 sp text.
         */
        int datesNumberOnScreen = 5;
        String formatTopText = "EEE", formatMiddleText = "dd";
        boolean showBottomText = true;
        float sizeTopText = 14f, sizeMiddleText = 24f;

        public Builder(Activity activity, int viewId) {
            // The decor view lets the id be found anywhere in the activity's window.
            this(activity.getWindow().getDecorView(), viewId);
        }

        public Builder(View rootView, int viewId) {
            this.rootView = rootView;
            this.viewId = viewId;
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int datesNumberOnScreen) {
            this.datesNumberOnScreen = datesNumberOnScreen;
            return this;
        }

        /**
         * ConfigBuilder is an inner class, so its setters write straight into this Builder's
         * fields, and end() returns here for further chaining.
         */
        public ConfigBuilder configure() {
            return new ConfigBuilder();
        }

        /**
         * range must be set first; the constructor reads both dates.
         */
        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }

        /** The day cell's texts: date formats and sizes in sp. */
        public class ConfigBuilder {

            public ConfigBuilder formatTopText(String format) {
                formatTopText = format;
                return this;
            }

            public ConfigBuilder formatMiddleText(String format) {
                formatMiddleText = format;
                return this;
            }

            public ConfigBuilder showBottomText(boolean show) {
                showBottomText = show;
                return this;
            }

            public ConfigBuilder sizeTopText(float size) {
                sizeTopText = size;
                return this;
            }

            public ConfigBuilder sizeMiddleText(float size) {
                sizeMiddleText = size;
                return this;
            }

            public Builder end() {
                return Builder.this;
            }
        }
    }
}
