/*
 * Shows the months from setup as a vertical RecyclerView in which each row is a month header and
 * up to six week rows, and week rows past the end of the grid are hidden. Only two XML attributes
 * are read, cv_dayViewResource and cv_monthHeaderResource. Other settings that the CalendarView
 * library honors, such as cv_orientation, cv_scrollMode or cv_monthFooterResource, have no effect
 * here, and there is no month footer or footer binder.
 */
package com.kizitonwose.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CalendarView library (not served here): a vertical list of the months from
 * setup, each a header and a grid of weeks (days of the months before and after fill the first
 * and last week). Header and day views are inflated from the layouts that the XML attributes
 * cv_monthHeaderResource and cv_dayViewResource name; the binders make a container for each
 * view once, and bind each month and day to it.
 */
public class CalendarView extends RecyclerView {

    private static final int MAX_WEEKS = 6;

    private int dayViewResource;
    private int monthHeaderResource;
    private final List<YearMonth> months = new ArrayList<>();
    private DayOfWeek firstDayOfWeek = DayOfWeek.MONDAY;
    private DayBinder<ViewContainer> dayBinder;
    private MonthHeaderFooterBinder<ViewContainer> monthHeaderBinder;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("cv_dayViewResource".equals(attrs.getAttributeName(i))) {
                dayViewResource = attrs.getAttributeResourceValue(i, 0);
            } else if ("cv_monthHeaderResource".equals(attrs.getAttributeName(i))) {
                monthHeaderResource = attrs.getAttributeResourceValue(i, 0);
            }
        }
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        months.clear();
        for (YearMonth month = startMonth; !month.isAfter(endMonth); month = month.plusMonths(1)) {
            months.add(month);
        }
        setAdapter(new MonthAdapter());
    }

    @SuppressWarnings("unchecked")
    public void setDayBinder(DayBinder<? extends ViewContainer> binder) {
        dayBinder = (DayBinder<ViewContainer>) binder;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void setMonthHeaderBinder(MonthHeaderFooterBinder<? extends ViewContainer> binder) {
        monthHeaderBinder = (MonthHeaderFooterBinder<ViewContainer>) binder;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void notifyDayChanged(CalendarDay day) {
        notifyDateChanged(day.getDate());
    }

    /** Binds the date again in every month whose grid shows it. */
    public void notifyDateChanged(LocalDate date) {
        for (int i = 0; i < months.size(); i++) {
            if (!date.isBefore(gridStart(months.get(i))) && !date.isAfter(gridEnd(months.get(i)))) {
                getAdapter().notifyItemChanged(i);
            }
        }
    }

    public void scrollToMonth(YearMonth month) {
        int position = months.indexOf(month);
        if (position >= 0) {
            scrollToPosition(position);
        }
    }

    private LocalDate gridStart(YearMonth month) {
        return month.atDay(1).with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
    }

    private LocalDate gridEnd(YearMonth month) {
        return month.atEndOfMonth().with(TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1)));
    }

    private static class MonthHolder extends ViewHolder {

        final ViewContainer header;
        final View[] weeks = new View[MAX_WEEKS];
        final ViewContainer[][] days = new ViewContainer[MAX_WEEKS][7];

        MonthHolder(View view, ViewContainer header) {
            super(view);
            this.header = header;
        }
    }

    private class MonthAdapter extends Adapter<MonthHolder> {

        @NonNull
        @Override
        public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            ViewContainer header = null;
            if (monthHeaderResource != 0) {
                View headerView = inflater.inflate(monthHeaderResource, column, false);
                column.addView(headerView);
                header = monthHeaderBinder.create(headerView);
            }
            MonthHolder holder = new MonthHolder(column, header);
            for (int week = 0; week < MAX_WEEKS; week++) {
                LinearLayout row = new LinearLayout(getContext());
                for (int day = 0; day < 7; day++) {
                    View dayView = inflater.inflate(dayViewResource, row, false);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dayView.getLayoutParams();
                    params.width = 0;
                    params.weight = 1;
                    row.addView(dayView);
                    holder.days[week][day] = dayBinder.create(dayView);
                }
                column.addView(row);
                holder.weeks[week] = row;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
            YearMonth yearMonth = months.get(position);
            if (holder.header != null) {
                monthHeaderBinder.bind(holder.header, new CalendarMonth(yearMonth));
            }
            LocalDate date = gridStart(yearMonth);
            LocalDate end = gridEnd(yearMonth);
            for (int week = 0; week < MAX_WEEKS; week++) {
                holder.weeks[week].setVisibility(date.isAfter(end) ? GONE : VISIBLE);
                for (int day = 0; day < 7 && !date.isAfter(end); day++, date = date.plusDays(1)) {
                    DayOwner owner = date.isBefore(yearMonth.atDay(1)) ? DayOwner.PREVIOUS_MONTH
                            : date.isAfter(yearMonth.atEndOfMonth()) ? DayOwner.NEXT_MONTH : DayOwner.THIS_MONTH;
                    dayBinder.bind(holder.days[week][day], new CalendarDay(date, owner));
                }
            }
        }

        @Override
        public int getItemCount() {
            return months.size();
        }
    }
}
