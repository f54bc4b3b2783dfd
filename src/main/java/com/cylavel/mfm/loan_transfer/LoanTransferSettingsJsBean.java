/*
 * Immutable holder of the calculator-available flag, published by
 * LoanTransferTabsActivity.addJsBeans under loanTransferSettings.
 */
package com.cylavel.mfm.loan_transfer;

import androidx.annotation.Keep;

@Keep
public class LoanTransferSettingsJsBean {

    public final boolean calculatorAvailable;


    public LoanTransferSettingsJsBean(boolean calculatorAvailable) {
        this.calculatorAvailable = calculatorAvailable;
    }
}
