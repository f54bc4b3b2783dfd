/*
 * Ways a recurring transfer can end, each with a display label read from string resources once,
 * when the enum class first loads.
 */
package com.cylavel.mfm.eft;

import com.cylavel.common.android.Android;
import com.cylavel.ofxclmobile.R;

public enum EndRecurrence {
    NO_END_DATE(Android.getText(R.string.eftOptionNoEndDate)),
    SPECIFIC_END_DATE(Android.getText(R.string.eftOptionSpecificEndDate)),
    NUMBER_OF_TRANSFERS(Android.getText(R.string.eftOptionEndAfterNumberOfTransfers));

    final CharSequence value;

    EndRecurrence(CharSequence value) {
        this.value = value;
    }
}
