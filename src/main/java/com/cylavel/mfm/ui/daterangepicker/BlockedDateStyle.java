/*
 * Marks days in a date picker as blocked, either because their weekday is in a blocked set or
 * because they fall on a blocked calendar date, and gives those days their own text and circle
 * colors. The picker asks isDecorated for each day, which defers to isBlocked. advancePastBlocked
 * reuses the same test to move a date forward to the next open day.
 */
package com.cylavel.mfm.ui.daterangepicker;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.billpay.json.DayOfWeek;
import com.cylavel.ofxclmobile.R;

import java.util.Calendar;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nullable;

import org.joda.time.LocalDate;

public class BlockedDateStyle implements com.github.citux.datetimepicker.date.DayDecorator {
    private final Set<LocalDate> blockedDates = new TreeSet<>();
    private final Set<DayOfWeek> blockedDaysOfWeek = EnumSet.noneOf(DayOfWeek.class);

    public BlockedDateStyle(@Nullable Collection<DayOfWeek> blockedDaysOfWeek, @Nullable Collection<LocalDate> blockedDates) {
        if(blockedDaysOfWeek != null)
            this.blockedDaysOfWeek.addAll(blockedDaysOfWeek);
        if(blockedDates != null)
            this.blockedDates.addAll(blockedDates);
    }

    @Override
    public int getTextColor() {
        return Android.getColor(R.color.colorBlockedDate);
    }

    @Override
    public int getCircleColor() {
        return Android.getColor(R.color.colorBlockedDateCircle);
    }

    @Override
    public boolean isDecorated(Calendar day) {
        return isBlocked(day);
    }

    /**
     * The weekday test compares Calendar.DAY_OF_WEEK with DayOfWeek.getValue() directly, so both
     * must use the same numbering.
     */
    public boolean isBlocked(Calendar day) {
        // Check days of week first
        int weekDay = day.get(Calendar.DAY_OF_WEEK);
        for(DayOfWeek blockedWeekDay : blockedDaysOfWeek) {
            if(weekDay == blockedWeekDay.getValue())
                return true;
        }
        // Then check Joda dates
        int year = day.get(Calendar.YEAR);
        // Calendar months count from 0 and Joda months from 1, so March is 2 here and becomes 3 to
        // match getMonthOfYear.
        int month = day.get(Calendar.MONTH) + 1;
        int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        for(LocalDate blockedDate : blockedDates) {
            if(year == blockedDate.getYear() && month == blockedDate.getMonthOfYear() && dayOfMonth == blockedDate.getDayOfMonth())
                return true;
        }
        return false;
    }

    /**
     * Changes the caller's Calendar in place, one day at a time, until isBlocked returns false.
     */
    public void advancePastBlocked(Calendar date) {
        while(isBlocked(date))
            date.add(Calendar.DATE, 1);
    }
}
