/*
 * Shows the months as a scrolling list backed by a DateRangePagerAdapter, and scrolls that list to
 * the month of a given day. createMonthAdapter keeps the controller it receives, and goTo later
 * uses it to turn a day into a list position. Both goTo and DateRangePagerAdapter shift positions
 * by the minimum date's month, so list position 0 is the month of the minimum date.
 */
package com.cylavel.mfm.ui.daterangepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

public class DateRangeDayPickerView extends com.github.citux.datetimepicker.date.DayPickerView {

    private com.github.citux.datetimepicker.date.DatePickerController controller;

    public DateRangeDayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public com.github.citux.datetimepicker.date.MonthAdapter createMonthAdapter(Context context,
            com.github.citux.datetimepicker.date.DatePickerController controller) {
        // Kept for goTo, which reads the minimum year and date from it, so goTo relies on this
        // call having run first.
        this.controller = controller;
        // The cast throws ClassCastException unless the library passes a DateRangeController.
        return new DateRangePagerAdapter(context, (DateRangeController) controller);
    }

    @Override
    protected void setUpListView() {
        super.setUpListView();
        // Together with the next line, keeps the scroll bar shown instead of letting it fade out.
        setVerticalScrollBarEnabled(true);
        setScrollbarFadingEnabled(false);
    }

    /**
     * Scrolls to the month of the given day. Positions start at the month of the minimum date.
     */
    @Override
    public boolean goTo(final com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay day, final boolean smooth,
            final boolean select, final boolean forceScroll) {
        if (select) {
            mSelectedDay.set(day);
        }

        mTempDay.set(day);

        // Find the position of the day's month
        int position = (day.getYear() - controller.getMinYear()) * 12 + day.getMonth();

        Calendar minDate = controller.getMinDate();
        int monthShft = 0;
        if (minDate != null) {
            monthShft = minDate.get(Calendar.MONTH);
            // Example: min year 2020, min date in March (month 2), day in June 2021 (month 5): 1 *
            // 12 + 5 - 2 = 15.
            position -= monthShft;
        }

        // Position of the first child whose top is visible
        int top = 0;
        // Walks children from the top until one starts at or below the list's top edge. With no
        // children the current position counts as 0.
        int index = 0;
        while (true) {
            View child = getChildAt(index++);
            if (child == null || child.getTop() >= 0) {
                top = child != null ? getPositionForView(child) : 0;
                break;
            }
        }

        if (select) {
            mAdapter.setSelectedDay(mSelectedDay);
        }

        // Scrolling is skipped when the target month is already the first one on screen, unless
        // forceScroll asks for it anyway.
        if (position != top || forceScroll) {
            setMonthDisplayed(mTempDay);
            mPreviousScrollState = 2;
            if (smooth) {
                // Smooth scrolling over 250 ms is the only path that returns true; the instant
                // path posts the selection and falls through to false.
                smoothScrollToPositionFromTop(position, LIST_TOP_OFFSET, 250);
                return true;
            } else {
                postSetSelection(position);
            }
        } else if (select) {
            setMonthDisplayed(mSelectedDay);
        }

        return false;
    }

}
