/*
 * Dropdown of LoanType values labelled from string resources. The labeler is also exposed as a
 * static field, so the confirm and status screens show a loan type with the same text as this
 * dropdown.
 */
package com.cylavel.mfm.loan_transfer;

import android.content.Context;
import android.util.AttributeSet;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.loan_transfer.json.LoanType;
import com.cylavel.mfm.ui.dropdown.DefaultRenderer;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.ofxclmobile.R;

import javax.inject.Singleton;

public class LoanTypeSpinner extends Dropdown<LoanType> {
    public LoanTypeSpinner(Context context, AttributeSet attrs) {this(context, attrs, 0);}

    public LoanTypeSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The adjuster is not set in the layout editor, where isInEditMode() returns true.
        if (!isInEditMode()) {
            setAdjusterClass(LoanTypeLabeler.class);
        }
    }

    @Singleton
    private static class LoanTypeLabeler extends DefaultRenderer<LoanType> {
        @Override
        public CharSequence toText(LoanType items) {
            switch (items) {
                case AUTO:return Android.getText(R.string.loanTypesAuto);
                case CREDIT_CARD: return Android.getText(R.string.loanTypesCreditCard);
                case PERSONAL: return Android.getText(R.string.loanTypesPersonal);
                case HOME_EQUITY_LINE: return Android.getText(R.string.loanTypesHomeEquityLine);
                case OTHER: return Android.getText(R.string.loanTypesOther);
                // Any value outside the five listed gets null instead of a label.
                default:return null;
            }
        }
    }

    /**
     * Resolved once, when the class is initialized, through Android.injector.
     */
    static final DefaultRenderer<LoanType> labeler = Android.injector.getInstance(LoanTypeLabeler.class);
}
