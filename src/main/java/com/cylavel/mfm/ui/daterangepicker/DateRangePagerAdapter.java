/*
 * Feeds the month list with DateRangeMonthView pages and trims it to the months between the
 * minimum and maximum dates. getCount and getView both shift by the minimum date's month, the same
 * shift DateRangeDayPickerView.goTo uses, so list position 0 is the month of the minimum date.
 */
package com.cylavel.mfm.ui.daterangepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

public class DateRangePagerAdapter extends com.github.citux.datetimepicker.date.MonthAdapter {

    public DateRangePagerAdapter(Context context, DateRangeController controller) {
        super(context, controller);
    }

    @Override
    public com.github.citux.datetimepicker.date.MonthView createMonthView(Context context) {
        DateRangeMonthView view = new DateRangeMonthView(context);
        // Gives each view the controller it reads range, colors and limits from.
        view.setDatePickerController(mController);
        return view;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        Calendar minDate = mController.getMinDate();
        if (minDate != null) {
            // Example: min in March (2), max in October (9): the count loses 2 leading months and
            // 11 - 9 = 2 trailing months.
            count -= minDate.get(Calendar.MONTH);
        }

        Calendar maxDate = mController.getMaxDate();
        if (maxDate != null) {
            count -= 11 - maxDate.get(Calendar.MONTH);
        }

        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int posShft = 0;
        Calendar minDate = mController.getMinDate();
        if (minDate != null) {
            posShft = minDate.get(Calendar.MONTH);
            // Undoes the shift from getCount, so list position 0 maps to the minimum date's month
            // index.
            position += posShft;
        }

        return super.getView(position, convertView, parent);
    }
}
