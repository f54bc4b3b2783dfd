/*
 * Draws one month of the range picker: a title, then a grid of day numbers in which the chosen
 * start and end days get filled circles and the days between them a band. setMonthParams fixes the
 * shown month and the weekday of its first day, which both the title and the band edges read, so
 * it must run before drawing. onDraw draws the title, then drawMonthNums calls drawMonthDay once
 * per cell. Range, colors and limits come from the controller, which every method casts to
 * DateRangeController. The inner accessibility helper puts each day into words and removes the
 * click action from days outside the limits.
 */
package com.cylavel.mfm.ui.daterangepicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ui.DateRangeHelper;
import com.cylavel.ofxclmobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.LocalDate;

public class DateRangeMonthView extends com.github.citux.datetimepicker.date.MonthView {

    /**
     * Full month name followed by the four-digit year, always in US English.
     */
    private static final SimpleDateFormat MONTH_TITLE_FORMAT = new SimpleDateFormat("MMMM yyyy", Locale.US);

    /**
     * Set to the first day of the displayed month by setMonthParams; drawMonthTitle formats it.
     */
    private final Calendar calendar = Calendar.getInstance(Locale.US);

    private final RectF dayRect = new RectF();
    private final int primaryColor;
    private final int selectedTextColor;
    private final int rangeBackgroundColor;
    private final int dayRangeCircleRadius;
    private final int dayTextSize;

    /**
     * Calendar day-of-week number of day 1 of the month, read by both range edge methods to find a
     * day's column.
     */
    private int startDayOfWeek; // between Calendar.SUNDAY and Calendar.SATURDAY

    /**
     * Replaces the library's colors and sizes with app resources. Row height is the day text size
     * plus the line spacing, so rows grow with the text.
     */
    public DateRangeMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDayTextColor = Android.getColor(R.color.calendarText);
        mTodayNumberColor = Android.getColor(R.color.primary);
        primaryColor = Android.getColor(R.color.primary);
        selectedTextColor = Android.getColor(R.color.calendarSelectedText);
        rangeBackgroundColor = Android.getColor(R.color.calendarRangeBackground);

        Resources res = context.getResources();
        dayRangeCircleRadius = res.getDimensionPixelSize(R.dimen.calendarDayRangeCircleRadius);
        dayTextSize = res.getDimensionPixelSize(R.dimen.calendarMonthDayTextSize);
        mRowHeight = dayTextSize + res.getDimensionPixelSize(R.dimen.calendarMonthDayLineSpacing);
        mPadding = res.getDimensionPixelSize(R.dimen.calendarMonthMargin);
        DAY_SELECTED_CIRCLE_SIZE = res.getDimensionPixelSize(R.dimen.calendarDaySelectCircleRadius);
        MONTH_HEADER_SIZE = res.getDimensionPixelOffset(R.dimen.calendarMonthHeaderHeight);
        MONTH_LABEL_TEXT_SIZE = res.getDimensionPixelSize(R.dimen.calendarMonthTitleTextSize);

        mMonthTitlePaint.setTypeface(Typeface.create(context.getString(R.string.calendarFontMedium), Typeface.NORMAL));
        mMonthTitlePaint.setTextSize(MONTH_LABEL_TEXT_SIZE);
        mMonthTitlePaint.setColor(mDayTextColor);
        // Fake bold is turned off only on API level 21 and later; older devices keep the paint's
        // earlier setting.
        if (Build.VERSION.SDK_INT >= 21) {
            mMonthTitlePaint.setFakeBoldText(false);
        }

        mMonthDayLabelPaint.setColor(mDayTextColor);

        mMonthNumPaint.setTextSize(dayTextSize);
    }

    public DateRangeMonthView(Context context) {
        this(context, null);
    }

    @Override
    protected void drawMonthNums(Canvas canvas) {
        // y is the text baseline of the first row: the header height plus half of row height and
        // text size. Example: row 60, text 20, header 100 gives 40 + 100 = 140.
        int y = (mRowHeight + dayTextSize) / 2 + getMonthHeaderSize();
        // Half a cell width is the width without both margins, split into mNumDays * 2. Example: mWidth 740, mPadding
        // 20, mNumDays 7 gives (740 - 40) / 14 = 50.
        final float dayWidthHalf = (mWidth - mPadding * 2) / (mNumDays * 2.0f);
        int day = 1;
        // Draw rows of days
        int j = findDayOffset();
        // Days are drawn in order. j wraps to 0, and y moves down one row, each time mNumDays cells are
        // filled.
        while (day <= mNumCells) {
            // x is the center of column j. With the numbers above, j = 0 gives 20 + 50 = 70 and j
            // = 6 gives 20 + 13 * 50 = 670.
            int x = (int) (mPadding + ((j * 2) + 1) * dayWidthHalf);
            // The cell top is the baseline minus this, and the bottom is the top plus mRowHeight,
            // so the text sits in the lower middle of the cell.
            int yRelativeToDay = (mRowHeight + dayTextSize) / 2;

            drawMonthDay(canvas, mYear, mMonth, day,
                    // center
                    x, y,
                    // left and right
                    (int) (x - dayWidthHalf), (int) (x + dayWidthHalf),
                    // top and bottom
                    y - yRelativeToDay, y - yRelativeToDay + mRowHeight
            );

            day++;
            j++;
            if (j == mNumDays) {
                j = 0;
                y += mRowHeight;
            }
        }
    }

    @Override
    public void drawMonthDay(Canvas canvas, int year, int month, int day, int centerX, int centerY, int left, int right,
            int top, int bottom) {
        DateRangeController controller = (DateRangeController) mController;
        com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay start = controller.getStartDate();
        com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay end = controller.getEndDate();
        com.github.citux.datetimepicker.date.DayDecorator decorator = controller.getDayDecorator();
        // Colors from the controller win when set. maxDaysColor fills the end circle and
        // minDaysColor the band; when null, primaryColor and rangeBackgroundColor are used.
        int maxDaysColor = LangUtils.firstNonNull(controller.getMaxDaysColor(), primaryColor);
        int minDaysColor = LangUtils.firstNonNull(controller.getMinDaysColor(), rangeBackgroundColor);

        // Text color, day
        mMonthNumPaint.setColor(mDayTextColor);

        // Vertical center of the day circle
        int yRelativeToDayValue = centerY - dayTextSize / 3;

        // Start and end days get a circle. isSameDate throws if start or end is null.
        if (isSameDate(start, year, month, day) || isSameDate(end, year, month, day)) {
            // The half band toward the other end is drawn only when start is strictly before end,
            // so a one-day range shows a single circle with no band.
            if (isAfterStart(start, end.getYear(), end.getMonth(), end.getDay())) {
                mSelectedCirclePaint.setColor(minDaysColor);
                // On the start day the band reaches right toward the end; on the end day it
                // reaches left toward the start.
                if (isSameDate(start, year, month, day)) {
                    drawRangeLeftEdge(canvas, day, centerX, yRelativeToDayValue, right);
                } else {
                    drawRangeRightEdge(canvas, day, left, yRelativeToDayValue, centerX);
                }
            }
            // The start circle always uses primaryColor, and the end circle uses maxDaysColor.
            mSelectedCirclePaint.setColor(isSameDate(start, year, month, day) ? primaryColor
                    : maxDaysColor);

            // Drawn after the band so the circle covers the band's inner end; the number then
            // switches to selectedTextColor to stand out on the fill.
            canvas.drawCircle(centerX, centerY - dayTextSize / 3, DAY_SELECTED_CIRCLE_SIZE, mSelectedCirclePaint);
            mMonthNumPaint.setColor(selectedTextColor);

        } else if (isAfterStart(start, year, month, day) && isBeforeEnd(end, year, month, day)) {
            // Days strictly between start and end get both half-bands, which join into a
            // full-width band; their text keeps the default color.
            mSelectedCirclePaint.setColor(minDaysColor);
            mMonthNumPaint.setColor(mDayTextColor);

            drawRangeLeftEdge(canvas, day, centerX, yRelativeToDayValue, right);
            drawRangeRightEdge(canvas, day, left, yRelativeToDayValue, centerX);

        } else if (isSameDate(new com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay(), year, month, day)) {
            // A freshly made CalendarDay stands for today here, so today outside the range gets
            // mTodayNumberColor.
            mMonthNumPaint.setColor(mTodayNumberColor);
        }

        // Days outside the selectable limits take color mDisabledDayTextColor. This overrides range, today and
        // decorator colors.
        if (isOutOfRange(year, month, day)) {
            mMonthNumPaint.setColor(mDisabledDayTextColor);

        } else if (decorator != null) {
            // The decorator gets a Calendar in the default time zone, keeping the current time of
            // day, with this date. The month is 0-based, like mMonth.
            Calendar date = Calendar.getInstance();
            date.set(year, month, day);
            if (decorator.isDecorated(date)) {
                mMonthNumPaint.setColor(decorator.getTextColor());
            }
        }

        // Draw the day number
        String dayText = String.format(Locale.US, "%d", day);
        // Drawn last so the number sits above the circle and the band.
        canvas.drawText(dayText, centerX, centerY, mMonthNumPaint);
    }

    @Override
    public void setMonthParams(HashMap<String, Integer> params) {
        super.setMonthParams(params);

        // With the day of month set to 1, startDayOfWeek becomes the weekday on which the month
        // begins.
        calendar.set(Calendar.MONTH, mMonth);
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // This will be between SUNDAY and SATURDAY
        startDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is rounded to a whole number of equal cells plus margins, and can differ slightly
        // from the spec. Example: spec 745, mPadding 20, mNumDays 7: (745 - 40) / 7 = 100.7, rounds to 101,
        // giving 707 + 40 = 747.
        mWidth = Math.round((MeasureSpec.getSize(widthMeasureSpec) - mPadding * 2.0f) / mNumDays) * mNumDays + mPadding * 2;
        // Height is one mRowHeight per row plus the header.
        setMeasuredDimension(mWidth, mRowHeight * mNumRows + getMonthHeaderSize());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMonthTitle(canvas);
        drawMonthNums(canvas);
    }

    @Override
    protected void drawMonthTitle(final Canvas canvas) {
        // Uses the calendar set in setMonthParams, so the title shows the month last passed in.
        String title = MONTH_TITLE_FORMAT.format(calendar.getTime());

        Rect rect = new Rect();
        mMonthTitlePaint.getTextBounds(title, 0, title.length(), rect);

        // The baseline sits at half the header height plus a third of the text size, which puts
        // the text roughly in the middle of the header.
        canvas.drawText(title, mWidth / 2f, getMonthHeaderSize() / 2f + MONTH_LABEL_TEXT_SIZE / 3f, mMonthTitlePaint);
    }

    /**
     * A null date throws. month must use the same numbering as date.getMonth().
     */
    private static boolean isSameDate(com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay date, int year, int month, int day) {
        return date.getYear() == year && date.getMonth() == month && date.getDay() == day;
    }

    /**
     * True when (year, month, day) is strictly after date, which is the range start; equal dates
     * give false.
     */
    private static boolean isAfterStart(com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay date, int year, int month,
            int day) {
        return isDateBefore(date.getYear(), date.getMonth(), date.getDay(), year, month, day);
    }

    /**
     * True when (year, month, day) is strictly before date, which is the range end; equal dates
     * give false.
     */
    private static boolean isBeforeEnd(com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay date, int year, int month, int day) {
        return isDateBefore(year, month, day, date.getYear(), date.getMonth(), date.getDay());
    }

    private void drawRangeLeftEdge(Canvas canvas, int day, int centerX, int centerY, int right) {
        // Column from the day and startDayOfWeek, modulo mNumDays. The last day of the month, or column mWeekStart
        // - 1, gets a half circle instead of a rectangle reaching right.
        int rowIndex = (day - 1 + startDayOfWeek) % mNumDays;
        // Example: month starting on Sunday (startDayOfWeek 1), mNumDays 7. Day 7 gives (6 + 1) %
        // 7 = 0, which equals mWeekStart - 1 when mWeekStart is 1, so the last column gets a half
        // circle.
        if (day < mNumCells && rowIndex != mWeekStart - 1) {
            // The band runs from the day's center to the cell's right edge and is 2 *
            // dayRangeCircleRadius tall.
            canvas.drawRect(centerX, centerY - dayRangeCircleRadius, right, centerY + dayRangeCircleRadius, mSelectedCirclePaint);
        } else {
            dayRect.set(
                    centerX - dayRangeCircleRadius,
                    centerY - dayRangeCircleRadius,
                    centerX + dayRangeCircleRadius,
                    centerY + dayRangeCircleRadius
            );
            // Starts at 270 degrees (top) and sweeps 180 clockwise, which gives the right half.
            // useCenter true fills it as a wedge that closes the band on this side.
            canvas.drawArc(dayRect, 270f, 180f, true, mSelectedCirclePaint);
        }
    }

    private void drawRangeRightEdge(Canvas canvas, int day, int left, int centerY, int centerX) {
        // Same column number as in drawRangeLeftEdge. Example: month starting on Sunday, day 8
        // gives (7 + 1) % 7 = 1, which equals mWeekStart 1, so a new row opens with a half circle.
        int rowIndex = (day - 1 + startDayOfWeek) % mNumDays;
        // Day 1, or column mWeekStart, gets a half circle instead of a rectangle reaching left.
        if (day > 1 && rowIndex != mWeekStart) {
            canvas.drawRect(left, centerY - dayRangeCircleRadius, centerX, centerY + dayRangeCircleRadius, mSelectedCirclePaint);
        } else {
            dayRect.set(
                    centerX - dayRangeCircleRadius,
                    centerY - dayRangeCircleRadius,
                    centerX + dayRangeCircleRadius,
                    centerY + dayRangeCircleRadius
            );
            // Starts at 90 degrees (bottom) and sweeps 180 clockwise, which gives the left half.
            canvas.drawArc(dayRect, 90f, 180f, true, mSelectedCirclePaint);
        }
    }

    @Override
    protected com.github.citux.datetimepicker.date.MonthView.MonthViewTouchHelper getMonthViewTouchHelper() {
        // Supplies the helper below, so accessibility gets range-aware descriptions.
        return new DateRangeAccessibilityHelper(this);
    }

    @Override
    protected boolean isOutOfRange(int year, int month, int day) {
        // Selection limits win over the general min and max dates when set. A day is out of range
        // when strictly after max or strictly before min, and a null limit leaves that side open.
        // Months are 0-based, as in Calendar and mMonth.
        DateRangeController controller = (DateRangeController) mController;
        Calendar minDate = LangUtils.firstNonNull(controller.getMinSelectDate(), controller.getMinDate());
        Calendar maxDate = LangUtils.firstNonNull(controller.getMaxSelectDate(), controller.getMaxDate());

        return maxDate != null && isDateBefore(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH),
                maxDate.get(Calendar.DAY_OF_MONTH), year, month, day)
                || minDate != null &&
                isDateBefore(year, month, day,
                        minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH),
                        minDate.get(Calendar.DAY_OF_MONTH));
    }

    public static boolean isDateBefore(int year, int month, int day, int year2, int month2, int day2) {
        // Compares year, then month, then day, strictly. Example: year 1, month 0, day 31 comes
        // before year 1, month 1, day 1 because the month is lower.
        return year < year2
                || year == year2 && (month < month2
                || month == month2 && day < day2);
    }

    protected class DateRangeAccessibilityHelper extends com.github.citux.datetimepicker.date.MonthView.MonthViewTouchHelper {

        /**
         * Shared between methods: getItemDescription overwrites it and isOutOfRange reads it, so
         * isOutOfRange sees the last day described.
         */
        private LocalDate date = new LocalDate();

        DateRangeAccessibilityHelper(View host) {
            super(host);
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, androidx.core.view.accessibility.AccessibilityNodeInfoCompat node) {
            super.onPopulateNodeForVirtualView(virtualViewId, node);

            // Reads the date last set by getItemDescription, so it matches this node's day only if
            // that ran for the same day first.
            if (isOutOfRange()) {
                node.removeAction(androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            }
            // Never reports a day as selected; the description text carries the range state
            // instead.
            node.setSelected(false);
        }

        @Override
        protected CharSequence getItemDescription(int day) {
            try {
                // Joda months are 1-based, hence mMonth + 1. An exception while building the date,
                // such as a day the month lacks, gives an empty description and leaves date
                // unchanged.
                date = date.withYear(mYear).withMonthOfYear(mMonth + 1).withDayOfMonth(day);
            } catch (Exception e) {
                return "";
            }

            // The format is chosen per year by DateRangeHelper.formatterFor.
            String dateStr = date.toString(DateRangeHelper.formatterFor(mYear));

            // Days outside the limits get only the not-available text, whatever the range.
            if (isOutOfRange()) {
                return MfmApp.formatResource(R.string.accessibilityDateRangeNotAvailable, "value", dateStr);
            }

            DateRangeController controller = (DateRangeController) mController;
            com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay start = controller.getStartDate();
            com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay end = controller.getEndDate();

            boolean isStartDate = isSameDate(start, mYear, mMonth, day);
            boolean isEndDate = isSameDate(end, mYear, mMonth, day);

            // While the end is being picked, days at or between start and end announce the
            // start-date text plus the whole range; all other days announce the two-dates text.
            if (controller.isSelectingEnd()) {
                boolean shouldAnnounceWhileSelectingEndDate = isStartDate || isEndDate
                        || isAfterStart(start, mYear, mMonth, day) && isBeforeEnd(end, mYear, mMonth, day);

                return shouldAnnounceWhileSelectingEndDate
                        ? MfmApp.formatResourcePair(R.string.accessibilityDateRangeStartDate, "value", dateStr,
                        "dateRange",
                        DateRangeHelper.formatDateRangeWithTitle(
                                Android.getString(R.string.accessibilityDateRangePickerDialogTitle),
                                DateRangeHelper.toJodaDate(start),
                                DateRangeHelper.toJodaDate(end)
                        ))
                        : MfmApp.formatResource(R.string.accessibilityDateRangeSelectedTwoDates, "value", dateStr);
            }

            // Otherwise the start day announces the one-date text and every other day the end-date
            // text.
            return isStartDate
                    ? MfmApp.formatResource(R.string.accessibilityDateRangeSelectedOneDate, "value", dateStr)
                    : MfmApp.formatResource(R.string.accessibilityDateRangeEndDate, "value", dateStr);
        }

        private boolean isOutOfRange() {
            DateRangeController controller = (DateRangeController) mController;
            Calendar minDate = LangUtils.firstNonNull(controller.getMinSelectDate(), controller.getMinDate());
            Calendar maxDate = LangUtils.firstNonNull(controller.getMaxSelectDate(), controller.getMaxDate());

            // Same limits as the outer isOutOfRange, but checked on the Joda date, so the Calendar
            // months get 1 added to match Joda's 1-based months.
            return minDate != null && isDateBefore(
                    date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(),
                    minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH) + 1, minDate.get(Calendar.DAY_OF_MONTH))
                    || maxDate != null && isDateBefore(
                    maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH) + 1, maxDate.get(Calendar.DAY_OF_MONTH),
                    date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
        }
    }
}
