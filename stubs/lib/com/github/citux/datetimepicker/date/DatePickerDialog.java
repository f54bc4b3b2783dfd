// Stand-in for local runs: the citux date picker is not served. Written from what
// com.cylavel.mfm.ui.daterangepicker calls. Its views are built in code; the ids the app looks
// up (date_picker_header, date_picker_month, date_picker_day, day_picker_selected_date_layout)
// are taken from the app's resources by name.
package com.github.citux.datetimepicker.date;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** A dialog showing the picked date over a month list, with an OK button that reports it. */
public class DatePickerDialog extends DialogFragment implements DatePickerController {
    private static final int DEFAULT_MIN_YEAR = 1900;
    private static final int DEFAULT_MAX_YEAR = 2100;

    private final Calendar mCalendar = Calendar.getInstance();
    private final List<OnDateChangedListener> mListeners = new ArrayList<OnDateChangedListener>();
    private OnDateSetListener mCallBack;
    private Calendar mMinDate;
    private Calendar mMaxDate;
    private DayDecorator mDayDecorator;
    private int mWeekStart = mCalendar.getFirstDayOfWeek();
    private TextView mDayOfWeekView;
    private TextView mMonthView;
    private TextView mDayView;
    private TextView mYearView;
    private DayPickerView mDayPickerView;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    public interface OnDateChangedListener {
        void onDateChanged();
    }

    public void initialize(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        mCallBack = callBack;
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, monthOfYear);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        mCallBack = listener;
    }

    public void setMinDate(Calendar minDate) {
        mMinDate = minDate;
        if (mDayPickerView != null)
            mDayPickerView.setController(this);
    }

    public void setMaxDate(Calendar maxDate) {
        mMaxDate = maxDate;
        if (mDayPickerView != null)
            mDayPickerView.setController(this);
    }

    public void setDayDecorator(DayDecorator dayDecorator) {
        mDayDecorator = dayDecorator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null)
            getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        mDayOfWeekView = text(context, "date_picker_header", 14);
        root.addView(mDayOfWeekView);

        LinearLayout selected = new LinearLayout(context);
        selected.setOrientation(LinearLayout.VERTICAL);
        selected.setGravity(Gravity.CENTER_HORIZONTAL);
        selected.setId(id(context, "day_picker_selected_date_layout"));
        mMonthView = text(context, "date_picker_month", 20);
        mDayView = text(context, "date_picker_day", 48);
        // The year text gets no click handler here, so no year list ever opens; the library's
        // dialog switches to a year list when the year is tapped.
        mYearView = text(context, "date_picker_year", 20);
        selected.addView(mMonthView, wrap());
        selected.addView(mDayView, wrap());
        selected.addView(mYearView, wrap());
        root.addView(selected);

        mDayPickerView = new DayPickerView(context, this);
        int height = (int) (300 * context.getResources().getDisplayMetrics().density);
        root.addView(mDayPickerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        Button done = new Button(context);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryVibrate();
                if (mCallBack != null)
                    mCallBack.onDateSet(DatePickerDialog.this, mCalendar.get(Calendar.YEAR),
                            mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                dismiss();
            }
        });
        root.addView(done, wrap());
        updateDisplay();
        return root;
    }

    private static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView text(Context context, String idName, int sizeSp) {
        TextView view = new TextView(context);
        view.setId(id(context, idName));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    private static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private void updateDisplay() {
        if (mDayView == null)
            return;
        mDayOfWeekView.setText(mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.getDefault()));
        mMonthView.setText(mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()).toUpperCase(Locale.getDefault()));
        mDayView.setText(DateFormat.format("dd", mCalendar));
        mYearView.setText(DateFormat.format("yyyy", mCalendar));
    }

    @Override
    public void onYearSelected(int year) {
        // Only the year is changed, and the lenient Calendar rolls an impossible day over: 29
        // February 2024 with year 2023 becomes 1 March 2023. The library first clamps the day to
        // the month's length, giving 28 February.
        mCalendar.set(Calendar.YEAR, year);
        keepInRange();
        dateChanged();
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        mCalendar.set(year, month, day);
        keepInRange();
        dateChanged();
    }

    private void keepInRange() {
        if (mMinDate != null && mCalendar.before(mMinDate))
            mCalendar.setTimeInMillis(mMinDate.getTimeInMillis());
        if (mMaxDate != null && mCalendar.after(mMaxDate))
            mCalendar.setTimeInMillis(mMaxDate.getTimeInMillis());
    }

    private void dateChanged() {
        for (OnDateChangedListener listener : new ArrayList<OnDateChangedListener>(mListeners))
            listener.onDateChanged();
        updateDisplay();
    }

    @Override
    public void registerOnDateChangedListener(OnDateChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    public MonthAdapter.CalendarDay getSelectedDay() {
        return new MonthAdapter.CalendarDay(mCalendar);
    }

    @Override
    public int getFirstDayOfWeek() {
        return mWeekStart;
    }

    @Override
    public int getMinYear() {
        return mMinDate != null ? mMinDate.get(Calendar.YEAR) : DEFAULT_MIN_YEAR;
    }

    @Override
    public int getMaxYear() {
        return mMaxDate != null ? mMaxDate.get(Calendar.YEAR) : DEFAULT_MAX_YEAR;
    }

    @Override
    public Calendar getMinDate() {
        return mMinDate;
    }

    @Override
    public Calendar getMaxDate() {
        return mMaxDate;
    }

    @Override
    public DayDecorator getDayDecorator() {
        return mDayDecorator;
    }

    @Override
    public void tryVibrate() {
        if (mDayPickerView != null)
            mDayPickerView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
}
