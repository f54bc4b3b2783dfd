// Stand-in for local runs: the citux date picker is not served. Written from what
// com.cylavel.mfm.ui.daterangepicker calls.
package com.github.citux.datetimepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Draws one month: a title, weekday letters and a grid of day numbers; a tap picks a day. */
public class MonthView extends View {
    public static final String VIEW_PARAMS_YEAR = "year";
    public static final String VIEW_PARAMS_MONTH = "month";
    public static final String VIEW_PARAMS_SELECTED_DAY = "selected_day";
    public static final String VIEW_PARAMS_WEEK_START = "week_start";

    protected static int DAY_SELECTED_CIRCLE_SIZE;
    protected static int MONTH_HEADER_SIZE;
    protected static int MONTH_LABEL_TEXT_SIZE;
    protected static int MONTH_DAY_LABEL_TEXT_SIZE;
    protected static int MINI_DAY_NUMBER_TEXT_SIZE;

    protected DatePickerController mController;
    /** Space left free at both sides of the grid. */
    protected int mPadding;
    protected final Paint mMonthNumPaint = new Paint();
    protected final Paint mMonthTitlePaint = new Paint();
    protected final Paint mSelectedCirclePaint = new Paint();
    protected final Paint mMonthDayLabelPaint = new Paint();
    protected int mYear;
    /** 0-based, as in Calendar. */
    protected int mMonth;
    protected int mWidth;
    protected int mRowHeight;
    protected boolean mHasToday;
    protected int mToday = -1;
    protected int mSelectedDay = -1;
    protected int mWeekStart = Calendar.SUNDAY;
    protected int mNumDays = 7;
    /** Days in the month. */
    protected int mNumCells;
    protected int mNumRows = 6;
    protected int mDayTextColor = Color.BLACK;
    protected int mTodayNumberColor = Color.BLUE;
    protected int mDisabledDayTextColor = Color.LTGRAY;
    protected int mSelectedDayTextColor = Color.WHITE;

    private int mDayOfWeekStart;
    private final Calendar mCalendar = Calendar.getInstance(Locale.US);
    private final MonthViewTouchHelper mTouchHelper;
    private OnDayClickListener mOnDayClickListener;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        if (MONTH_HEADER_SIZE == 0) {
            MONTH_HEADER_SIZE = (int) (50 * density);
            MONTH_LABEL_TEXT_SIZE = (int) (16 * density);
            MONTH_DAY_LABEL_TEXT_SIZE = (int) (10 * density);
            MINI_DAY_NUMBER_TEXT_SIZE = (int) (16 * density);
            DAY_SELECTED_CIRCLE_SIZE = (int) (16 * density);
        }
        mRowHeight = (int) (44 * density);
        for (Paint paint : new Paint[]{mMonthNumPaint, mMonthTitlePaint, mSelectedCirclePaint, mMonthDayLabelPaint}) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStyle(Paint.Style.FILL);
        }
        mMonthTitlePaint.setTextSize(MONTH_LABEL_TEXT_SIZE);
        mMonthTitlePaint.setFakeBoldText(true);
        mMonthTitlePaint.setColor(mDayTextColor);
        mMonthDayLabelPaint.setTextSize(MONTH_DAY_LABEL_TEXT_SIZE);
        mMonthDayLabelPaint.setColor(mDayTextColor);
        mMonthNumPaint.setTextSize(MINI_DAY_NUMBER_TEXT_SIZE);
        mSelectedCirclePaint.setColor(mTodayNumberColor);
        mTouchHelper = getMonthViewTouchHelper();
        ViewCompat.setAccessibilityDelegate(this, mTouchHelper);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    protected MonthViewTouchHelper getMonthViewTouchHelper() {
        return new MonthViewTouchHelper(this);
    }

    public void setDatePickerController(DatePickerController controller) {
        mController = controller;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        mOnDayClickListener = listener;
    }

    /** Keys VIEW_PARAMS_*: year and month are required. */
    public void setMonthParams(HashMap<String, Integer> params) {
        mYear = params.get(VIEW_PARAMS_YEAR);
        mMonth = params.get(VIEW_PARAMS_MONTH);
        if (params.containsKey(VIEW_PARAMS_WEEK_START))
            mWeekStart = params.get(VIEW_PARAMS_WEEK_START);
        mSelectedDay = params.containsKey(VIEW_PARAMS_SELECTED_DAY) ? params.get(VIEW_PARAMS_SELECTED_DAY) : -1;
        mCalendar.clear();
        mCalendar.set(mYear, mMonth, 1);
        mDayOfWeekStart = mCalendar.get(Calendar.DAY_OF_WEEK);
        mNumCells = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        mHasToday = today.get(Calendar.YEAR) == mYear && today.get(Calendar.MONTH) == mMonth;
        mToday = mHasToday ? today.get(Calendar.DAY_OF_MONTH) : -1;
        mNumRows = (findDayOffset() + mNumCells + mNumDays - 1) / mNumDays;
        // A list that recycled this view cleared its delegate: the days are named again.
        ViewCompat.setAccessibilityDelegate(this, mTouchHelper);
        mTouchHelper.invalidateRoot();
    }

    protected int getMonthHeaderSize() {
        return MONTH_HEADER_SIZE;
    }

    /** Column of day 1. */
    protected int findDayOffset() {
        return (mDayOfWeekStart < mWeekStart ? mDayOfWeekStart + mNumDays : mDayOfWeekStart) - mWeekStart;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRowHeight * mNumRows + getMonthHeaderSize());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mTouchHelper.invalidateRoot();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMonthTitle(canvas);
        drawMonthDayLabels(canvas);
        drawMonthNums(canvas);
    }

    protected void drawMonthTitle(Canvas canvas) {
        String title = DateFormat.format("MMMM yyyy", mCalendar).toString();
        canvas.drawText(title, mWidth / 2f, (MONTH_HEADER_SIZE - MONTH_DAY_LABEL_TEXT_SIZE) / 2f + MONTH_LABEL_TEXT_SIZE / 3f, mMonthTitlePaint);
    }

    protected void drawMonthDayLabels(Canvas canvas) {
        Calendar day = Calendar.getInstance(Locale.US);
        float half = (mWidth - mPadding * 2) / (mNumDays * 2f);
        for (int i = 0; i < mNumDays; i++) {
            day.set(Calendar.DAY_OF_WEEK, (mWeekStart + i - 1) % mNumDays + 1);
            String label = day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US).substring(0, 1);
            canvas.drawText(label, mPadding + (2 * i + 1) * half, MONTH_HEADER_SIZE - MONTH_DAY_LABEL_TEXT_SIZE / 2f, mMonthDayLabelPaint);
        }
    }

    protected void drawMonthNums(Canvas canvas) {
        int y = (mRowHeight + MINI_DAY_NUMBER_TEXT_SIZE) / 2 + getMonthHeaderSize();
        float half = (mWidth - mPadding * 2) / (mNumDays * 2f);
        int column = findDayOffset();
        for (int day = 1; day <= mNumCells; day++) {
            int x = (int) (mPadding + (2 * column + 1) * half);
            int top = y - (mRowHeight + MINI_DAY_NUMBER_TEXT_SIZE) / 2;
            drawMonthDay(canvas, mYear, mMonth, day, x, y, (int) (x - half), (int) (x + half), top, top + mRowHeight);
            if (++column == mNumDays) {
                column = 0;
                y += mRowHeight;
            }
        }
    }

    /** Draws one day number centered on (x, y); the other four give the day's cell. */
    public void drawMonthDay(Canvas canvas, int year, int month, int day, int x, int y, int startX, int stopX, int startY, int stopY) {
        DayDecorator decorator = mController == null ? null : mController.getDayDecorator();
        boolean decorated = false;
        if (decorator != null) {
            Calendar date = Calendar.getInstance();
            date.set(year, month, day);
            decorated = decorator.isDecorated(date);
        }
        if (mSelectedDay == day) {
            mSelectedCirclePaint.setColor(decorated ? decorator.getCircleColor() : mTodayNumberColor);
            canvas.drawCircle(x, y - MINI_DAY_NUMBER_TEXT_SIZE / 3f, DAY_SELECTED_CIRCLE_SIZE, mSelectedCirclePaint);
        }
        if (isOutOfRange(year, month, day))
            mMonthNumPaint.setColor(mDisabledDayTextColor);
        else if (decorated)
            mMonthNumPaint.setColor(decorator.getTextColor());
        else if (mSelectedDay == day)
            mMonthNumPaint.setColor(mSelectedDayTextColor);
        else if (mHasToday && mToday == day)
            mMonthNumPaint.setColor(mTodayNumberColor);
        else
            mMonthNumPaint.setColor(mDayTextColor);
        canvas.drawText(String.valueOf(day), x, y, mMonthNumPaint);
    }

    /** True when the day is before the controller's min date or after its max date. */
    protected boolean isOutOfRange(int year, int month, int day) {
        if (mController == null)
            return false;
        int key = (year * 12 + month) * 32 + day;
        Calendar min = mController.getMinDate();
        Calendar max = mController.getMaxDate();
        return min != null && key < dayKey(min) || max != null && key > dayKey(max);
    }

    private static int dayKey(Calendar c) {
        return (c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH)) * 32 + c.get(Calendar.DAY_OF_MONTH);
    }

    /** The day under a point, or -1. */
    public int getDayFromLocation(float x, float y) {
        int gridWidth = mWidth - mPadding * 2;
        if (gridWidth <= 0 || x < mPadding || x >= mWidth - mPadding || y < getMonthHeaderSize())
            return -1;
        int row = (int) (y - getMonthHeaderSize()) / mRowHeight;
        int column = (int) ((x - mPadding) * mNumDays / gridWidth);
        int day = row * mNumDays + column - findDayOffset() + 1;
        return day < 1 || day > mNumCells ? -1 : day;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = getDayFromLocation(event.getX(), event.getY());
            if (day > 0)
                onDayClick(day);
        }
        return true;
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return mTouchHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    private void onDayClick(int day) {
        if (isOutOfRange(mYear, mMonth, day))
            return;
        if (mOnDayClickListener != null)
            mOnDayClickListener.onDayClick(this, new MonthAdapter.CalendarDay(mYear, mMonth, day));
        mTouchHelper.sendEventForVirtualView(day, AccessibilityEvent.TYPE_VIEW_CLICKED);
    }

    public interface OnDayClickListener {
        void onDayClick(MonthView view, MonthAdapter.CalendarDay day);
    }

    /** Gives accessibility services one virtual view per day. */
    protected class MonthViewTouchHelper extends ExploreByTouchHelper {
        private final Rect bounds = new Rect();

        public MonthViewTouchHelper(View host) {
            super(host);
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            int day = getDayFromLocation(x, y);
            return day > 0 ? day : INVALID_ID;
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            for (int day = 1; day <= mNumCells; day++)
                virtualViewIds.add(day);
        }

        @Override
        protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            event.setContentDescription(getItemDescription(virtualViewId));
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            int index = virtualViewId - 1 + findDayOffset();
            int cellWidth = Math.max(1, (mWidth - mPadding * 2) / mNumDays);
            int left = mPadding + index % mNumDays * cellWidth;
            int top = getMonthHeaderSize() + index / mNumDays * mRowHeight;
            bounds.set(left, top, left + cellWidth, top + mRowHeight);
            node.setContentDescription(getItemDescription(virtualViewId));
            node.setBoundsInParent(bounds);
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            node.setSelected(virtualViewId == mSelectedDay);
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            if (action != AccessibilityNodeInfoCompat.ACTION_CLICK)
                return false;
            onDayClick(virtualViewId);
            return true;
        }

        /** The spoken text for a day, e.g. "14 March 2024". */
        protected CharSequence getItemDescription(int day) {
            Calendar date = Calendar.getInstance();
            date.set(mYear, mMonth, day);
            return DateFormat.format("dd MMMM yyyy", date);
        }
    }
}
