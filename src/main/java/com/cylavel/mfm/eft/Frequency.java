/*
 * Transfer repetition choices with display labels, plus conversions to and from the service's
 * RepeatType.
 */
package com.cylavel.mfm.eft;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.eft.wsdl2java.RepeatType;
import com.cylavel.ofxclmobile.R;

public enum Frequency {
    NONE(Android.getText(R.string.eftOptionOneTime)),
    WEEKLY(Android.getText(R.string.eftOptionWeekly)),
    MONTHLY(Android.getText(R.string.eftOptionMonthly));

    final CharSequence value;

    Frequency(CharSequence value) {
        this.value = value;
    }

    /**
     * Null and NONE give NONE, WEEKLY gives WEEKLY, and any other repeat type gives MONTHLY.
     */
    public static Frequency convertRepeatTypeToFrequency(
            RepeatType repeatType) {
        return (repeatType == null || repeatType == RepeatType.NONE) ? NONE :
                repeatType == RepeatType.WEEKLY ? WEEKLY : MONTHLY;
    }

    /**
     * Mirror mapping: null or NONE give NONE, WEEKLY gives WEEKLY, and anything else gives
     * MONTHLY.
     */
    public static RepeatType convertFrequencyToRepeatType(Frequency frequency) {
        return (frequency == null || frequency == NONE) ? RepeatType.NONE :
                frequency == WEEKLY ? RepeatType.WEEKLY : RepeatType.MONTHLY;
    }
}
