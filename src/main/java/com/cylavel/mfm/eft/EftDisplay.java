/*
 * Turns EFT values into display text and icon resources, and reads the transfer mode from user
 * settings. The describe methods switch on an enum and fill a resource string through MfmApp by a
 * named placeholder. The status icon depends on both the transfer's status and whether it recurs.
 */
package com.cylavel.mfm.eft;

import androidx.annotation.DrawableRes;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.DateHelper;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.MfmApp;
import com.cylavel.ofxclmobile.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;

class EftDisplay {
    /**
     * A null start date yields the no-frequency text even for weekly or monthly. Weekly names the
     * weekday in US English whatever the device locale, so a start on a Monday gives "Monday".
     */
    static CharSequence describeFrequency(Frequency frequency, @Nullable Date startDate) {
        if (startDate == null) {
            return Frequency.NONE.value;
        }
        switch (frequency) {
            case NONE:
                return Frequency.NONE.value;
            case WEEKLY:
                SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);
                String day = dayFormat.format(startDate);
                return MfmApp.formatResource(R.string.eftWeeklyWithDay, "nameOfDay", day);
            case MONTHLY:
                return MfmApp.formatResource(R.string.eftMonthlyWithDay, "dayNumber", DateHelper.toOrdinal(startDate));
            default:
                throw new IllegalStateException("Unknown Frequency type");
        }
    }
    /**
     * endDate is read only for SPECIFIC_END_DATE, and repeatCount only for NUMBER_OF_TRANSFERS,
     * where a null count throws NullPointerException at intValue. The count picks the plural form
     * and is then substituted for the amount placeholder.
     */
    static CharSequence describeEndRecurrence(EndRecurrence endRecurrence, @Nullable Date endDate, @Nullable Integer
            repeatCount) {
        switch (endRecurrence) {
            case NO_END_DATE:
                return EndRecurrence.NO_END_DATE.value;
            case SPECIFIC_END_DATE:
                return MfmApp.formatResource(R.string.eftEndRecurenceAfterDate, "date", DateFormats.longDateFormat.format(endDate));
            case NUMBER_OF_TRANSFERS:
                String result = Android.getPluralString(R.plurals.eftEndRecurenceAfterNumberOfTransfers, repeatCount.intValue());
                return MfmApp.substituteTextWithArg(result, "amount", repeatCount);
            default:
                throw new IllegalStateException("Unknown EndRecurrence type");
        }
    }

    /**
     * A scheduled one-time transfer shows pending when it processes today and scheduled otherwise,
     * while a scheduled recurring one shows recurring. Any status other than SENT or SCHEDULED
     * falls to default: failed for one-time, recurring-canceled for recurring.
     */
    @DrawableRes
    static int getStatusIcon(EftTransfer transfer){
        switch (transfer.status) {
            case SENT:
                return R.drawable.mask_status_success;
            case SCHEDULED:
                if (transfer.frequency == Frequency.NONE && transfer.processingToday)
                    return R.drawable.mask_status_pending;
                else if (transfer.frequency == Frequency.NONE)
                    return R.drawable.mask_status_scheduled;
                else
                    return   R.drawable.mask_status_recurring;
            default:
                if (transfer.frequency == Frequency.NONE)
                    return R.drawable.mask_status_failed;
                else
                    return R.drawable.mask_status_recurring_canceled;
        }
    }
    /* Maps the short timezone id to its localized display name. */
    static String getTimezoneDisplayName(String timezoneString) {
        // Matching is exact and case-sensitive, so any other id, including lowercase "est",
        // returns null.
        switch (timezoneString) {
            case "EST":
                return Android.getString(R.string.eftTimeZoneDisplayNameEastern);
            case "CST":
                return Android.getString(R.string.eftTimeZoneDisplayNameCentral);
            case "MST":
                return Android.getString(R.string.eftTimeZoneDisplayNameMountain);
            case "PST":
                return Android.getString(R.string.eftTimeZoneDisplayNamePacific);
            default:
                return null;
        }
    }

    /**
     * Modes are compared ignoring case, so "SCHEDULED_RECURRING" also counts.
     */
    static boolean isScheduled() {
        return isScheduledRecurring() || isScheduledOneTime();
    }
    static boolean isScheduledRecurring() {
        return "scheduled_recurring".equalsIgnoreCase(MfmApp.getUserSettings().eftSettings.transferMode);
    }

    private static boolean isScheduledOneTime() {
        return "scheduled_one_time".equalsIgnoreCase(MfmApp.getUserSettings().eftSettings.transferMode);
    }
}
