/*
 * Lets the user pick a bill payment send date and derives the estimated arrival date a fixed
 * number of non-blocked days later, or, when reversed, lets the user pick the arrival date and
 * derives the send date. updateStateOwner reads every input from intent extras and builds an
 * anonymous DateRangeController that holds the start and end calendars. It then attaches that
 * controller to the day picker view. Range changes reach onRangeChanged through the controller
 * listener, which refreshes the joda fields and labels. Done hands the controller's dates to the
 * DateRangeListener from the extras and finishes. advanceDays is the shared stepping rule that
 * skips the days BlockedDateStyle reports as blocked.
 */
package com.cylavel.mfm.billpay;

import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.billpay.json.DayOfWeek;
import com.cylavel.mfm.ofx.OfxDate;
import com.cylavel.mfm.ui.DateRangeHelper;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.daterangepicker.BlockedDateStyle;
import com.cylavel.mfm.ui.daterangepicker.DateRangeController;
import com.cylavel.mfm.ui.daterangepicker.DateRangeDayPickerView;
import com.cylavel.mfm.ui.daterangepicker.DateRangeListener;
import com.cylavel.ofxclmobile.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import roboguice.inject.InjectView;

public class BillpayDateRangePickerActivity extends MfmActivity {
    /**
     * Callers must put their extras under these same constants. daySpanKey holds the number of
     * non-blocked days between start and end, reversedKey says whether the user picks the end
     * instead of the start, and blockedStartsKey and blockedEndsKey feed BlockedDateStyle.
     */
    static final String rangeListenerKey = LangUtils.uniqueKey();
    static final String startDateKey = LangUtils.uniqueKey();
    static final String minDateKey = LangUtils.uniqueKey();
    static final String maxDateKey = LangUtils.uniqueKey();
    static final String daySpanKey = LangUtils.uniqueKey();
    static final String reversedKey = LangUtils.uniqueKey();
    static final String blockedRangeEnabledKey = LangUtils.uniqueKey();
    static final String blockedStartsKey = LangUtils.uniqueKey();
    static final String blockedEndsKey = LangUtils.uniqueKey();

    private DateRangeController pickerController;
    private DateRangeListener rangeListener;

    @RecordManaged
    private org.joda.time.LocalDate startDate;
    private org.joda.time.LocalDate endDate;

    @InjectView(R.id.datePickerView)
    private DateRangeDayPickerView datePickerView;
    @InjectView(R.id.sendOnDate)
    private TextView sendOnDateView;
    @InjectView(R.id.estimatedArrival)
    private TextView estimatedArrivalView;
    @InjectView(R.id.doneButton)
    private Button doneButton;

    public BillpayDateRangePickerActivity() {
        super(UiRegions.billpayDateRangePickerRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.billpay_date_range_picker_activity);
        setTitle(R.string.titleSelectDate);
        rangeListener = getExtra(rangeListenerKey);

        int daySpan = getExtra(daySpanKey);
        String blockedDayMessage = Android.getString(R.string.blockedDayErrorMessage);
        boolean blockedRangesEnabled = getExtra(blockedRangeEnabledKey);
        List<DayOfWeek> blockedStarts = getExtra(blockedStartsKey);
        List<org.joda.time.LocalDate> blockedEnds = getExtra(blockedEndsKey);
        // With blocking disabled the style is null, so nothing is rejected and advanceDays counts
        // every calendar day.
        BlockedDateStyle blockedDateStyle = blockedRangesEnabled ? new BlockedDateStyle(blockedStarts, blockedEnds) : null;
        Calendar startDate = getExtra(startDateKey);
        // A blocked start is moved forward to the first following day that isn't blocked, because
        // advanceDays with 1 counts exactly one open day.
        if (blockedDateStyle != null && blockedDateStyle.isBlocked(startDate)) {
            startDate = advanceDays(startDate, 1, blockedDateStyle);
        }
        if (this.startDate == null) {
            this.startDate = org.joda.time.LocalDate.fromCalendarFields(startDate);
        }
        // endDate is derived from the extra's start, possibly advanced, not from a kept startDate;
        // for example, a span of 3 with nothing blocked gives start plus 3 days.
        endDate = org.joda.time.LocalDate.fromCalendarFields(advanceDays(startDate, daySpan, blockedDateStyle));
        boolean reversed = getExtra(reversedKey);
        // In reversed mode the picker opens on the end date and taps set the end, so the bounds
        // below are shifted by daySpan into end-date terms.
        org.joda.time.LocalDate initDate = reversed ? endDate : this.startDate;
        Calendar minDate = getExtra(minDateKey), maxDate = getExtra(maxDateKey);
        Calendar minSelectDate = reversed ? advanceDays(minDate, daySpan, blockedDateStyle) : minDate;
        Calendar maxSelectDate = reversed ? advanceDays(maxDate, daySpan, blockedDateStyle) : maxDate;
        // The shown calendar runs to maxDate plus the span so the end derived from the latest
        // allowed start stays visible.
        Calendar realMaxDate = advanceDays(maxDate, daySpan, blockedDateStyle);
        final BlockedDateStyle finalBlockedDateStyle = blockedDateStyle;
        pickerController = new DateRangeController() {
            // Placeholders set to now; the initial onDayOfMonthSelected call below replaces them
            // before the view is attached.
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();

            @Override
            public com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay getStartDate() {
                return new com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay(startCalendar);
            }

            @Override
            public com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay getEndDate() {
                return new com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay(endCalendar);
            }

            @Override
            public com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay getSelectedDay() {
                return getStartDate();
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day) {
                final Calendar blockedCalendar = Calendar.getInstance(Locale.US);
                blockedCalendar.set(year, month, day);
                if (finalBlockedDateStyle != null && finalBlockedDateStyle.isBlocked(blockedCalendar)) {
                    MfmApp.showMessage(blockedDayMessage);
                } else {
                    if (reversed) {
                        endCalendar.set(year, month, day);
                        // advanceDays returns a new Calendar, so the derived end is replaced
                        // rather than mutated.
                        startCalendar = advanceDays(endCalendar, -daySpan, finalBlockedDateStyle);
                    } else {
                        startCalendar.set(year, month, day);
                        endCalendar = advanceDays(startCalendar, daySpan, finalBlockedDateStyle);
                    }
                    BillpayDateRangePickerActivity.this.endDate = org.joda.time.LocalDate.fromCalendarFields(endCalendar);
                    notifyDateRangeChanged();
                }
            }
        };
        pickerController.setMinDate(minDate);
        pickerController.setMaxDate(realMaxDate);
        pickerController.setMinSelectDate(minSelectDate);
        pickerController.setMaxSelectDate(maxSelectDate);
        // Seeds the selection through the same path as a tap; joda months are 1-based and Calendar
        // months 0-based, hence the minus one.
        pickerController.onDayOfMonthSelected(initDate.getYear(), initDate.getMonthOfYear() - 1, initDate.getDayOfMonth());
        int color = Android.getColor(R.color.colorPositive);
        pickerController.setMaxDaysColor(color);
        color = Android.getColor(R.color.datePickerBillPayRangeColor);
        pickerController.setMinDaysColor(color);
        // null here means no day decoration when blocking is disabled.
        pickerController.setDayDecorator(blockedDateStyle);


        datePickerView.setController(pickerController);


        final BillpayDateRangePickerActivity activity = this;

        pickerController.addListener((start, end) -> activity.onRangeChanged(start, end));

        ViewListeners.setOnClickListener(doneButton, () -> activity.goBack());

        // Labels are filled from the fields, not from the controller, for the first display.
        updateDateLabels(this.startDate, this.endDate);

    }

    private void onRangeChanged(com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay start, com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay end) {
        // CalendarDay months are 0-based, hence the plus one. Setting the month before the day is
        // safe for joda: for example, Jan 31 with a pick of Feb 15 becomes Feb 28 or 29 after
        // withMonthOfYear, then Feb 15. Both fields must already be non-null, which
        // updateStateOwner ensures.
        startDate = startDate.withYear(start.getYear()).withMonthOfYear(start.getMonth() + 1).withDayOfMonth(start.getDay());
        endDate = endDate.withYear(end.getYear()).withMonthOfYear(end.getMonth() + 1).withDayOfMonth(end.getDay());
        updateDateLabels(startDate, endDate);
        // The accessibility description is given only once the controller reports a complete
        // range.
        if (pickerController.isDateRangeSet()) {
            DateRangeHelper.describeDay(datePickerView, pickerController, startDate);
        }
    }

    private void goBack() {
        // The listener receives the controller's CalendarDay values rather than the joda fields,
        // and the activity finishes even if nothing was changed.
        rangeListener.onDateRangeChanged(pickerController.getStartDate(), pickerController.getEndDate());
        finish();
    }

    private void updateDateLabels(org.joda.time.LocalDate startDate, org.joda.time.LocalDate endDate) {
        // The send-on label shows the start and the estimated-arrival label shows the end, both in
        // OfxDate short format.
        sendOnDateView.setText(new OfxDate(startDate.toDate()).formatShort());
        estimatedArrivalView.setText(new OfxDate(endDate.toDate()).formatShort());
    }

    // Moves the date by numberDays (backwards if negative), not counting blocked days.
    private static Calendar advanceDays(Calendar dateToAdvance, int numberDays, BlockedDateStyle blockedDateStyle) {
        // Works on a copy, so the caller's Calendar is untouched. Each pass moves one calendar day
        // but counts it only when it isn't blocked. For example, if Saturday and Sunday are
        // blocked, advancing 2 from Friday passes Sat and Sun uncounted, then counts Mon and Tue,
        // returning Tuesday. A zero span returns an unchanged copy.
        int day = 0;
        Calendar dateToAdvanceCalendar = Calendar.getInstance();
        dateToAdvanceCalendar.setTimeInMillis(dateToAdvance.getTimeInMillis());
        while (day < Math.abs(numberDays)) {
            dateToAdvanceCalendar.add(Calendar.DATE, numberDays > 0 ? 1 : -1);
            if (blockedDateStyle == null || !blockedDateStyle.isBlocked(dateToAdvanceCalendar)) {
                day++;
            }
        }
        return dateToAdvanceCalendar;
    }
}
