// Stand-in for local runs: the citux date picker is not served. Written from what
// com.cylavel.mfm.ui.daterangepicker calls.
package com.github.citux.datetimepicker.date;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Calendar;
import java.util.HashMap;

/** One MonthView per month from January of the controller's min year to December of its max year. */
public class MonthAdapter extends BaseAdapter implements MonthView.OnDayClickListener {
    protected static final int MONTHS_IN_YEAR = 12;

    protected final Context mContext;
    protected final DatePickerController mController;
    private CalendarDay mSelectedDay;

    public MonthAdapter(Context context, DatePickerController controller) {
        mContext = context;
        mController = controller;
        mSelectedDay = controller.getSelectedDay();
    }

    public MonthView createMonthView(Context context) {
        MonthView view = new MonthView(context);
        view.setDatePickerController(mController);
        return view;
    }

    public void setSelectedDay(CalendarDay day) {
        mSelectedDay = day;
        notifyDataSetChanged();
    }

    public CalendarDay getSelectedDay() {
        return mSelectedDay;
    }

    @Override
    public int getCount() {
        return (mController.getMaxYear() - mController.getMinYear() + 1) * MONTHS_IN_YEAR;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthView view;
        if (convertView instanceof MonthView) {
            view = (MonthView) convertView;
        } else {
            view = createMonthView(mContext);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setClickable(true);
        }
        view.setOnDayClickListener(this);
        int year = position / MONTHS_IN_YEAR + mController.getMinYear();
        int month = position % MONTHS_IN_YEAR;
        HashMap<String, Integer> params = new HashMap<String, Integer>();
        params.put(MonthView.VIEW_PARAMS_YEAR, year);
        params.put(MonthView.VIEW_PARAMS_MONTH, month);
        params.put(MonthView.VIEW_PARAMS_WEEK_START, mController.getFirstDayOfWeek());
        params.put(MonthView.VIEW_PARAMS_SELECTED_DAY,
                mSelectedDay != null && mSelectedDay.year == year && mSelectedDay.month == month ? mSelectedDay.day : -1);
        view.setMonthParams(params);
        view.invalidate();
        return view;
    }

    @Override
    public void onDayClick(MonthView view, CalendarDay day) {
        if (day == null)
            return;
        mController.tryVibrate();
        mController.onDayOfMonthSelected(day.year, day.month, day.day);
        setSelectedDay(day);
    }

    /** A day: year, 0-based month and day of month. */
    public static class CalendarDay {
        private int year;
        private int month;
        private int day;

        /** Today. */
        public CalendarDay() {
            this(Calendar.getInstance());
        }

        public CalendarDay(Calendar calendar) {
            this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        public CalendarDay(int year, int month, int day) {
            setDay(year, month, day);
        }

        public void set(CalendarDay other) {
            setDay(other.year, other.month, other.day);
        }

        public void setDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }
    }
}
