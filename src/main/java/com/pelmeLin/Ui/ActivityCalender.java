/*
 * Lets the user pick one date, from the current month through ten months ahead with past days
 * disabled, and returns it to the caller. The caller passes the starting date as
 * "dateFromSelection" in dd-MM-yyyy form, and it becomes selectedDate. DayViewContainer's click
 * handler changes that shared field and asks the calendar to redraw the affected cells. The day
 * binder colours each cell from selectedDate and today, and the month header binder writes the
 * month name and year. The select button returns selectedDate as an ISO string under result code
 * 500.
 */
package com.pelmeLin.Ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelmeLin.R;
import com.pelmeLin.Utility.ServerUtility;
import com.pelmeLin.Utility.Session;
import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.WeekFields;
import java.util.Date;
import java.util.Locale;

public class ActivityCalender extends BaseNetworkActivity {
     /**
      * Null means no date is picked. It is set from the intent and by DayViewContainer clicks, and
      * read by the day binder and the select button.
      */
     LocalDate selectedDate;
    /**
     * Package-visible because DayViewContainer calls notifyDateChanged and notifyDayChanged on it
     * directly.
     */
    CalendarView calendarView;
    Context context;
    LocalDate today;
    DateTimeFormatter dateTimeFormatter;
    Session session;
     ConstraintLayout constraintLayoutMain;
     TextView textViewClear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);
        context=this;
        session=new Session(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dateTimeFormatter = new DateTimeFormatterBuilder().toFormatter();
        }
        if (getIntent().getExtras()!=null) {
            // The extra is parsed with pattern dd-MM-yyyy. Year, month and day are then formatted
            // back out of the Date as digits and parsed as ints, so a day formatted as "07"
            // becomes 7 in LocalDate.of.
            Date date=ServerUtility.getDateFromString("dd-MM-yyyy",getIntent().getExtras().getString("dateFromSelection"));
            selectedDate=LocalDate.of(Integer.parseInt(ServerUtility.changeDateformat("yyyy",date)),Integer.parseInt(ServerUtility.changeDateformat("MM",date)),Integer.parseInt(ServerUtility.changeDateformat("dd",date)));

        }
        init();
        setMenu();
    }

    public void init(){
        calendarView=findViewById(R.id.calendarView);
        constraintLayoutMain=findViewById(R.id.constraintLayoutMain);
        textViewClear=findViewById(R.id.textViewClear);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(constraintLayoutMain, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // Get system bar insets (status bar and navigation bar)
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                    // Apply only bottom padding
                    v.setPadding(0, 0, 0, systemBars.bottom);

                    // Consume the insets so they are not passed further down
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        // The range covers eleven months: the current one plus ten more. The first day of the week
        // follows the device locale, so a German device starts rows on Monday and a US device on
        // Sunday.
        calendarView.setup(YearMonth.now(), YearMonth.now().plusMonths(10), WeekFields.of(Locale.getDefault()).getFirstDayOfWeek());
        // Captured once in init and compared against in every bind call.
        today = LocalDate.now();
        calendarView.setDayBinder(new DayBinder<DayViewContainer>() {
            @Override
            public DayViewContainer create(View view) {
                return new DayViewContainer(ActivityCalender.this,view);
            }

            @Override
            public void bind(DayViewContainer container, CalendarDay day) {
                // Stored so the cell's click listener knows which date it is currently showing.
                container.calendarDay = day;
                container.text.setText(day.getDate().getDayOfMonth() + "");
                // Cells for neighbouring months that pad out the grid are made invisible instead
                // of drawn.
                if (day.getOwner() == DayOwner.THIS_MONTH) {
                    container.text.setVisibility(View.VISIBLE);
                    // The month views are recycled, so a cell that showed a past day is enabled
                    // again; the past-day branch below turns it off.
                    container.text.setEnabled(true);
                    container.text.setOnClickListener(container.onClick);
                    // Checked in priority order: selected, then today, then past. If the selected
                    // date is today it gets the green circle. A selected past date is also drawn
                    // selected and stays clickable.
                    if (selectedDate != null && day.getDate().isEqual(selectedDate)) {
                        container.text.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                        container.text.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_green_round));
                    } else if (day.getDate().isEqual(today)) {
                        container.text.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                        container.text.setBackground(null);
                    } else if (day.getDate().isBefore(today)) {
                        container.text.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                        container.text.setBackground(null);
                        container.text.setEnabled(false);
                        container.text.setOnClickListener(null);
                    } else {
                        container.text.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                        container.text.setBackground(null);
                    }
                } else {
                    container.text.setVisibility(View.INVISIBLE);
                }
            }
        });
        calendarView.setMonthHeaderBinder(new MonthHeaderFooterBinder<MonthViewContainer>() {
            @Override
            public MonthViewContainer create(View view) {
                return new MonthViewContainer(ActivityCalender.this,view);
            }

            @Override
            public void bind(MonthViewContainer container, CalendarMonth month) {
                // Uses the Month enum name, so the header is always in English capitals, such as
                // MARCH followed by the year, whatever the device language.
                container.Header.setText(month.getYearMonth().getMonth().name().toUpperCase(Locale.ROOT)+" "+month.getYear());
            }
        });
        // Redraws the incoming date so its highlight shows, then scrolls the calendar to that
        // date's month.
        calendarView.notifyDateChanged(selectedDate);
        calendarView.scrollToMonth(YearMonth.of(selectedDate.getYear(),selectedDate.getMonthValue()));
    }
    /**
     * Reuses the toolbar's clear text as a select button. The close icon finishes without setting
     * a result.
     */
    public void setMenu() {
        ImageView imageViewClose=findViewById(R.id.imageViewClose);
        TextView textViewTitle=findViewById(R.id.textViewTitle);
        imageViewClose.setVisibility(View.VISIBLE);
        textViewClear.setVisibility(View.VISIBLE);
        textViewClear.setText(getString(R.string.select));
        textViewClear.setOnClickListener((view) -> {
            Intent intent=new Intent();
            intent.putExtra("calenderDate",selectedDate.toString());
            // The caller has to check for result code 500, not RESULT_OK. The extra holds the date
            // in yyyy-MM-dd form from LocalDate.toString.
            setResult(500,intent);
            finish();
        });
        textViewTitle.setText(getString(R.string.CALENDARVIEW));
        imageViewClose.setOnClickListener((view) -> {
            finish();
        });
    }
}
