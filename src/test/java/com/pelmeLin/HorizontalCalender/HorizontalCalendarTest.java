/*
 * Puts a HorizontalCalendarView into a plain Robolectric activity and builds a HorizontalCalendar
 * for it. The range runs from today to ten days ahead, with five days on screen. A listener
 * records the last reported date and position, so the tests can check taps and selectDate against
 * the range.
 */
package com.pelmeLin.HorizontalCalender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The date strip offers the days of its range and reports the day the user taps. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalCalendarTest {

    private Activity activity;
    private HorizontalCalendarView strip;
    private HorizontalCalendar calendar;
    /**
     * One-element arrays let the listener lambda write results. null and -1 mean nothing has been
     * reported.
     */
    private final Calendar[] selected = new Calendar[1];
    private final int[] selectedPosition = {-1};
    /**
     * Taken when the test is created, so every date in the test is relative to today.
     */
    private final Calendar start = Calendar.getInstance();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        strip = new HorizontalCalendarView(activity);
        // The Builder finds the strip by this id in the activity, so the id is set before the
        // content view is added.
        strip.setId(View.generateViewId());
        FrameLayout root = new FrameLayout(activity);
        root.addView(strip);
        activity.setContentView(root);
        Calendar end = (Calendar) start.clone();
        // The range includes both ends, so start plus 10 days gives 11 days.
        end.add(Calendar.DAY_OF_YEAR, 10);
        calendar = new HorizontalCalendar.Builder(activity, strip.getId())
                .range(start, end)
                .datesNumberOnScreen(5)
                .configure().formatTopText("EEE").formatMiddleText("dd").showBottomText(false).end()
                .build();
        calendar.setCalendarListener((date, position) -> {
            selected[0] = date;
            selectedPosition[0] = position;
        });
    }

    @Test
    public void tappingADayReportsThatDateAndPosition() {
        // Runs layout and binding so that the holder at position 2 exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder third = strip.findViewHolderForAdapterPosition(2);
        third.itemView.performClick();

        Calendar expected = (Calendar) start.clone();
        expected.add(Calendar.DAY_OF_YEAR, 2);
        assertEquals(2, selectedPosition[0]);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), selected[0].get(Calendar.DAY_OF_YEAR));
        // Each day takes a fifth of the strip's width, matching datesNumberOnScreen(5).
        assertEquals(strip.getWidth() / 5, third.itemView.getWidth());
    }

    @Test
    public void onlyTheDaysOfTheRangeAreOffered() {
        // 11 items, for day 0 through day 10.
        assertEquals(11, strip.getAdapter().getItemCount());

        Calendar before = (Calendar) start.clone();
        before.add(Calendar.DAY_OF_YEAR, -1);
        Calendar after = (Calendar) start.clone();
        after.add(Calendar.DAY_OF_YEAR, 11);
        // One day before the start and one day after the end, both outside the range. Neither
        // reaches the listener.
        calendar.selectDate(before, true);
        calendar.selectDate(after, true);
        assertNull(selected[0]);

        Calendar last = (Calendar) start.clone();
        last.add(Calendar.DAY_OF_YEAR, 10);
        calendar.selectDate(last, true);
        // The last day of the range is at position 10.
        assertEquals(10, selectedPosition[0]);
    }
}
