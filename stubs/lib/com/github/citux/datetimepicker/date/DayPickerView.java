// Stand-in for local runs: the citux date picker is not served. Written from what
// com.cylavel.mfm.ui.daterangepicker calls.
package com.github.citux.datetimepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A vertical list of months; follows the controller's selected day. */
public class DayPickerView extends ListView implements AbsListView.OnScrollListener, DatePickerDialog.OnDateChangedListener {
    /** Offset from the top of the list when scrolling to a month. */
    public static int LIST_TOP_OFFSET = -1;
    protected static final int GOTO_SCROLL_DURATION = 250;

    protected DatePickerController mController;
    protected MonthAdapter mAdapter;
    protected MonthAdapter.CalendarDay mSelectedDay = new MonthAdapter.CalendarDay();
    protected MonthAdapter.CalendarDay mTempDay = new MonthAdapter.CalendarDay();
    protected int mCurrentMonthDisplayed;
    protected int mPreviousScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    protected int mCurrentScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpListView();
    }

    public DayPickerView(Context context, DatePickerController controller) {
        super(context);
        setUpListView();
        setController(controller);
    }

    public void setController(DatePickerController controller) {
        mController = controller;
        mController.registerOnDateChangedListener(this);
        mAdapter = createMonthAdapter(getContext(), controller);
        setAdapter(mAdapter);
        onDateChanged();
    }

    public MonthAdapter createMonthAdapter(Context context, DatePickerController controller) {
        return new MonthAdapter(context, controller);
    }

    protected void setUpListView() {
        setCacheColorHint(0);
        setDivider(null);
        setItemsCanFocus(true);
        setFastScrollEnabled(false);
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(this);
        setFadingEdgeLength(0);
    }

    @Override
    public void onDateChanged() {
        goTo(mController.getSelectedDay(), false, true, true);
    }

    /**
     * Shows the month of day. With setSelected the day also becomes the selected one. Returns true
     * only when a smooth scroll was started.
     */
    public boolean goTo(MonthAdapter.CalendarDay day, boolean animate, boolean setSelected, boolean forceScroll) {
        if (setSelected) {
            mSelectedDay.set(day);
            mAdapter.setSelectedDay(mSelectedDay);
        }
        mTempDay.set(day);
        int position = (day.getYear() - mController.getMinYear()) * MonthAdapter.MONTHS_IN_YEAR + day.getMonth();
        if (position == getFirstVisiblePosition() && !forceScroll)
            return false;
        setMonthDisplayed(mTempDay);
        mPreviousScrollState = OnScrollListener.SCROLL_STATE_FLING;
        if (animate) {
            smoothScrollToPositionFromTop(position, LIST_TOP_OFFSET, GOTO_SCROLL_DURATION);
            return true;
        }
        postSetSelection(position);
        return false;
    }

    protected void setMonthDisplayed(MonthAdapter.CalendarDay date) {
        mCurrentMonthDisplayed = date.getMonth();
        invalidateViews();
    }

    public void postSetSelection(final int position) {
        clearFocus();
        post(new Runnable() {
            @Override
            public void run() {
                setSelection(position);
            }
        });
        onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mPreviousScrollState = mCurrentScrollState;
        mCurrentScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mController != null && visibleItemCount > 0)
            mCurrentMonthDisplayed = firstVisibleItem % MonthAdapter.MONTHS_IN_YEAR;
    }
}
