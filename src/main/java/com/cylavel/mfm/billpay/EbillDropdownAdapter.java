/*
 * Renders ebills in a dropdown. The EMPTY_EBILL sentinel shows a "not an ebill payment" label with
 * an empty second line. Any other ebill shows its long-format due date and an HTML second line
 * with the statement balance and, when known, the minimum due.
 */
package com.cylavel.mfm.billpay;

import android.text.Html;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.billpay.json.Ebill;
import com.cylavel.mfm.ui.dropdown.DefaultRenderer;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Singleton;

@Singleton
class EbillDropdownAdapter extends DefaultRenderer<Ebill> {

    @Override
    public CharSequence toText(Ebill item) {
        // Compared by identity, so only the shared sentinel gets this label.
        if (item == BillPayUtils.EMPTY_EBILL) {
            return Android.getText(R.string.notEbillPayment);
        }
        else {
            return MfmApp.formatResource(R.string.dueDate,
                    "dueDate", DateFormats.longDateFormat.format(item.paymentDueDate));
        }
    }

    @Override
    public CharSequence getSecondLine(Ebill item) {
        // Null and the sentinel both get an empty second line.
        if (item == null || item == BillPayUtils.EMPTY_EBILL) {
            return "";
        }
        else {
            return Html.fromHtml(MfmApp.formatResourcePair(
                    (item.minAmountDue == null) ? R.string.ebillLine2WithoutMinAmount : R.string.ebillLine2,
                    "statementBalance", CurrencyFormatUtils.groupCurrencyDigits(String.valueOf(item.amountDue)),
                    "minimumAmount", CurrencyFormatUtils.groupCurrencyDigits(String.valueOf(item.minAmountDue)) ));
        }
    }

}
