package com.cylavel.mfm.ui.daterangepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Month list for the range picker. Positions are shifted so that position 0 is the month of the
 * minimum date, matching DateRangePagerAdapter.
 */
public class DateRangeDayPickerView extends com.github.citux.datetimepicker.date.c {

    private com.github.citux.datetimepicker.date.a controller;

    public DateRangeDayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public com.github.citux.datetimepicker.date.e a(Context context,
            com.github.citux.datetimepicker.date.a controller) {
        this.controller = controller;
        // The cast throws unless the controller passed in is a DateRangeController.
        return new DateRangePagerAdapter(context, (DateRangeController) controller);
    }

    @Override
    protected void d() {
        super.d();
        setVerticalScrollBarEnabled(true);
        // Keeps the scrollbar visible after scrolling stops instead of letting it fade.
        setScrollbarFadingEnabled(false);
    }

    /**
     * Scrolls to the month of the given day. Positions start at the month of the minimum date.
     */
    @Override
    public boolean a(final com.github.citux.datetimepicker.date.e.a day, final boolean smooth,
            final boolean select, final boolean forceScroll) {
        if (select) {
            l.a(day);
        }

        n.a(day);

        // Find the position of the day's month
        int position = (day.a() - controller.c()) * 12 + day.b();

        // Subtract the minimum date's month, because DateRangePagerAdapter.getView adds it back.
        // Example: with a minimum date in March (MONTH 2), a May day in the same row of years goes
        // to position 2 instead of 4.
        Calendar minDate = controller.e();
        int monthShft = 0;
        if (minDate != null) {
            monthShft = minDate.get(Calendar.MONTH);
            position -= monthShft;
        }

        // Position of the first child whose top is visible
        int top = 0;
        int index = 0;
        // Stops at the first child whose top is at or below 0. If there is no such child, the top
        // position is 0.
        while (true) {
            View child = getChildAt(index++);
            if (child == null || child.getTop() >= 0) {
                top = child != null ? getPositionForView(child) : 0;
                break;
            }
        }

        if (select) {
            m.a(l);
        }

        // Scroll only when the target month is not already the top visible one, unless forceScroll
        // is set.
        if (position != top || forceScroll) {
            a(n);
            s = 2;
            if (smooth) {
                // This is a 250 ms scroll. Only the smooth path returns true.
                smoothScrollToPositionFromTop(position, e, 250);
                return true;
            } else {
                a(position);
            }
        } else if (select) {
            a(l);
        }

        return false;
    }

}
