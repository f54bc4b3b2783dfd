/*
 * A date picker dialog that can refuse days a BlockedDateStyle validator blocks, and can show a
 * warning under the chosen date. newInstance packs the callback, validator, limits and messages
 * into the arguments bundle. onCreate reads them back, wraps the callback in a filter, applies the
 * limits and passes the validator on as the day decorator, and onViewCreated finds the header
 * views and adds the warning. Each date change recolors the header by whether the validator blocks
 * the day. When restricted, a blocked day shows the blocked message and dismiss does nothing until
 * a selection is accepted.
 */
package com.cylavel.mfm.ui.daterangepicker;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ParcelableHolder;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateRangePickerDialog extends com.github.citux.datetimepicker.date.DatePickerDialog {
    /**
     * Argument keys come from LangUtils.uniqueKey and are used only inside this class.
     */
    private static final String listenerArgKey = LangUtils.uniqueKey();
    private static final String validatorArgKey = LangUtils.uniqueKey();
    private static final String restrictedArgKey = LangUtils.uniqueKey();
    private static final String blockedMessageArgKey = LangUtils.uniqueKey();
    private static final String warningArgKey = LangUtils.uniqueKey();

    private static final String minDateArgKey = LangUtils.uniqueKey();
    private static final String maxDateArgKey = LangUtils.uniqueKey();

    /**
     * restricted comes from the arguments. selectionAllowed records whether the last onDateSet
     * passed the filter and starts out false.
     */
    private boolean restricted;
    private boolean selectionAllowed;

    private TextView monthTextView;
    private TextView dayTextView;
    @Nullable
    private TextView headerTextView;
    private final int blockedColor = Android.getColor(R.color.colorBlockedDate);
    private final int enabledColor = Android.getColor(R.color.datePickerColor);

    /**
     * Callback, validator and dates are wrapped in ParcelableHolder so they can travel in the
     * arguments Bundle.
     */
    public static DateRangePickerDialog newInstance(com.github.citux.datetimepicker.date.DatePickerDialog.OnDateSetListener callback, int year,
            int month, int day,
            @Nullable BlockedDateStyle validator,
            boolean restricted, @Nullable String blockedMessage, @Nullable Calendar minDate,
            @Nullable Calendar maxDate, @Nullable String warningMessage) {
        Bundle args = new Bundle();
        args.putParcelable(listenerArgKey, new ParcelableHolder(callback));
        args.putParcelable(validatorArgKey, new ParcelableHolder(validator));
        args.putParcelable(maxDateArgKey, new ParcelableHolder(maxDate));
        args.putParcelable(minDateArgKey, new ParcelableHolder(minDate));
        args.putBoolean(restrictedArgKey, restricted);
        args.putString(blockedMessageArgKey, blockedMessage);
        args.putString(warningArgKey, warningMessage);
        DateRangePickerDialog drpDialog = new DateRangePickerDialog();
        drpDialog.setArguments(args);
        // No listener is given here; onCreate installs the filtering one.
        drpDialog.initialize(null, year, month, day);
        return drpDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsFacade.trackScreen(UiRegions.activityFreeRegion4.name);
        BlockedDateStyle validator = ViewUtils.getBundleExtra(getArguments(), validatorArgKey);
        restricted = ViewUtils.getBundleExtra(getArguments(), restrictedArgKey);

        com.github.citux.datetimepicker.date.DatePickerDialog.OnDateSetListener restrictedCallback =
                new com.github.citux.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(com.github.citux.datetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // isDateAllowed is true when the validator blocks the selected day, so a
                // restricted dialog refuses that day, shows the blocked message, and stays open
                // because dismiss checks selectionAllowed.
                if (restricted && isDateAllowed()) {
                    selectionAllowed = false;
                    MfmApp.showMessage(getArguments().getString(blockedMessageArgKey));
                } else {
                    selectionAllowed = true;
                    com.github.citux.datetimepicker.date.DatePickerDialog.OnDateSetListener listener =
                            ViewUtils.getBundleExtra(getArguments(), listenerArgKey);
                    // Only accepted selections reach the caller's listener.
                    listener.onDateSet(view, year, monthOfYear, dayOfMonth);
                }
            }
        };

        setOnDateSetListener(restrictedCallback);

        // Recolors on every change using the views found in onViewCreated.
        registerOnDateChangedListener(new com.github.citux.datetimepicker.date.DatePickerDialog.OnDateChangedListener() {
            @Override
            public void onDateChanged() {
                boolean dateAllowed = isDateAllowed();
                // A blocked day (isDateAllowed true) shows blockedColor; any other day shows
                // enabledColor.
                monthTextView.setTextColor((dateAllowed) ? blockedColor : enabledColor);
                dayTextView.setTextColor((dateAllowed) ? blockedColor : enabledColor);
                if (headerTextView != null) headerTextView.setTextColor(dateAllowed ? blockedColor : enabledColor);
            }
        });
        Calendar minDate = ViewUtils.getBundleExtra(getArguments(), minDateArgKey);
        if (minDate != null) {
            setMinDate(minDate);
        }
        Calendar maxDate = ViewUtils.getBundleExtra(getArguments(), maxDateArgKey);
        if (maxDate != null) {
            setMaxDate(maxDate);
        }
        // The validator also serves as the day decorator and may be null.
        setDayDecorator(validator);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        monthTextView = ViewUtils.findTextView(view, R.id.date_picker_month);
        dayTextView = ViewUtils.findTextView(view, R.id.date_picker_day);
        headerTextView = ViewUtils.findTextView(view, R.id.date_picker_header);
        CharSequence warningMessage = ViewUtils.getBundleExtra(getArguments(), warningArgKey);
        // With a warning present, it is inflated into the header, and the day text gets a bottom
        // margin and a different size to make room.
        if (warningMessage != null) {
            LinearLayout headerLayout = (LinearLayout) view.findViewById(R.id.day_picker_selected_date_layout);
            // The activity is pushed for inflation and popped in finally, so the stack stays
            // balanced even if inflating or adding throws.
            Android.pushActivity((EnhancedActivity) getActivity());
            try {
                TextView warning = (TextView) ViewListeners.inflateAndPrepareAttached(
                        R.layout.day_picker_header_warning, null);
                warning.setText(ViewUtils.<CharSequence>getBundleExtra(getArguments(), warningArgKey));
                headerLayout.addView(warning);
            } finally {
                Android.popActivity();
            }
            ((LinearLayout.LayoutParams) dayTextView.getLayoutParams()).bottomMargin
                    = Android.resources.getDimensionPixelSize(R.dimen.date_picker_day_bottom_margin);
            dayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Android.resources.getDimension(R.dimen.selected_date_day_with_warning_size));
        }
        // Same coloring as the change listener, applied to the day the dialog opens with.
        boolean dateAllowed = isDateAllowed();
        monthTextView.setTextColor((dateAllowed) ? blockedColor : enabledColor);
        dayTextView.setTextColor((dateAllowed) ? blockedColor : enabledColor);
        if (headerTextView != null) {
            headerTextView.setTextColor(dateAllowed ? blockedColor : enabledColor);
            // Lets screen readers reach the header.
            ViewCompat.setImportantForAccessibility(headerTextView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    @Override
    public void dismiss() {
        // With restricted false this always dismisses. With restricted true it dismisses only
        // after an accepted onDateSet, so closing before any selection keeps the dialog open.
        if (!restricted || selectionAllowed) {
            super.dismiss();
        }
    }

    private boolean isDateAllowed() {
        // Built at midnight of the selected day, with CalendarDay's month passed straight in as
        // GregorianCalendar's month.
        GregorianCalendar selected = new GregorianCalendar(getSelectedDay().getYear(), getSelectedDay().getMonth(), getSelectedDay().getDay());
        BlockedDateStyle validator = ViewUtils.getBundleExtra(getArguments(), validatorArgKey);
        // True only when a validator exists and blocks the day; without a validator the result is
        // false.
        return validator != null && validator.isBlocked(selected);
    }
}
