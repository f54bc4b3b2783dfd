/*
 * Builds a dialog that lets the user pick a date range within fixed bounds and hands the confirmed
 * range to a callback. The constructor stores the initial range and bounds and adds Cancel and OK
 * buttons. addMessageView turns those LocalDates into Calendars, configures a DateRangeController,
 * and wires it to the picker view and to a title that follows each change. onResult reads the
 * controller's final start and end, shifts the zero-based months, and passes a DateRange to
 * onConfirm unless Cancel was chosen.
 */
package com.cylavel.mfm.ui.daterangepicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.mfm.accounts.DateRange;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.DateRangeHelper;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.Calendar;

import org.joda.time.LocalDate;

public class DateRangePickerDialog2 extends DialogBuilder {
    private final LocalDate minDate;
    private final LocalDate maxDate;
    private LocalDate startDate;
    private LocalDate endDate;

    private final Consumer<DateRange> onConfirm;
    private final DateRangeController rangeController = new DateRangeController();
    private DateRangeDayPickerView dayPickerView;

    /**
     * Kept as a field because onResult compares the result scope against this same String instance
     * to detect Cancel.
     */
    private String cancelLabel = Android.getString(R.string.buttonCancel);

    public DateRangePickerDialog2(Consumer<DateRange> onConfirm, final LocalDate startDate, final LocalDate endDate, final LocalDate minDate,
                                  final LocalDate maxDate) {
        this.onConfirm = onConfirm;
        this.startDate = startDate;
        this.endDate = endDate;
        this.minDate = minDate;
        this.maxDate = maxDate;

        addButtonWithId(cancelLabel, R.id.dialogButtonCancel);
        addButtonWithId(Android.getString(R.string.buttonOk), R.id.dialogButtonOk);
        setNoContentPadding();
        setAccessibilityMessage(DateRangeHelper.formatDateRangeWithTitle(Android.getString(R.string.dateRangePickerDialogHeader), startDate, endDate));
    }

    @Override
    protected void addMessageView(ViewGroup v) {
        final Calendar startCal = DateRangeHelper.toCalendar(startDate);
        final Calendar endCal = DateRangeHelper.toCalendar(endDate);
        final Calendar minCal = DateRangeHelper.toCalendar(minDate);
        final Calendar maxCal = DateRangeHelper.toCalendar(maxDate);
        // The range is seeded before the bounds. setMinDate and setMaxDate check only against
        // select dates, which are never set on this new controller, so these calls do not throw.
        rangeController.setDateRange(startCal, endCal);
        rangeController.setMinDate(minCal);
        rangeController.setMaxDate(maxCal);

        final View view = ViewListeners.inflateAndPrepareAttached(R.layout.date_range_picker_dialog, null);

        final TextView titleView = view.findViewById(R.id.titleView);
        titleView.setText(DateRangeHelper.formatDateRangeWithTitle(Android.getString(R.string.dateRangePickerDialogHeader), startDate, endDate));

        dayPickerView = view.findViewById(R.id.datePickerView);
        dayPickerView.setController(rangeController);
        // The listener is added after setDateRange, so it reacts only to later taps, not to the
        // initial seeding.
        rangeController.addListener(new DateRangeListener() {

            @Override
            public void onDateRangeChanged(com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay start,
                                           com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay end) {
                // CalendarDay months are 0-based and Joda months are 1-based, so a picker month of
                // 0 becomes January (1). The title is rebuilt from the updated LocalDates.
                startDate = startDate.withYear(start.getYear())
                        .withMonthOfYear(start.getMonth() + 1).withDayOfMonth(start.getDay());
                endDate = endDate.withYear(end.getYear())
                        .withMonthOfYear(end.getMonth() + 1).withDayOfMonth(end.getDay());
                titleView.setText(
                        DateRangeHelper.formatDateRangeWithTitle(Android.getString(R.string.dateRangePickerDialogHeader), startDate, endDate));
                if(rangeController.isDateRangeSet())
                    DateRangeHelper.describeDay(dayPickerView, rangeController, startDate);
            }
        });

        v.addView(view);
    }

    @Override
    protected void onResult(Object scope) {
        // Reference comparison: only the exact cancelLabel object counts as Cancel, and any other
        // scope confirms the range.
        if(scope == cancelLabel)
            return;
        com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay start = rangeController.getStartDate();
        com.github.citux.datetimepicker.date.MonthAdapter.CalendarDay end = rangeController.getEndDate();
        // Months are shifted by one into the 1-based form DateRange takes, using the same
        // conversion as the listener above.
        onConfirm.accept(new DateRange(start.getYear(), start.getMonth() + 1, start.getDay(),
                end.getYear(), end.getMonth() + 1, end.getDay()));
    }
}
