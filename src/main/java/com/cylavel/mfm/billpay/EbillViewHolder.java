/*
 * Fills one e-bill row from an Ebill: the long-format due date, the amount due and, when present,
 * the minimum payment, each dropped into a string resource under its named placeholder. The
 * constructor looks the views up once, and bind can then run for each bill shown.
 */
package com.cylavel.mfm.billpay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.billpay.json.Ebill;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

public class EbillViewHolder {
    final TextView dueDateView;
    final TextView paymentDueView;
    final TextView minimumPaymentView;
    final Button fileBillButton;
    final Button payBillButton;
    final View divider;

    EbillViewHolder(View root) {
        dueDateView = ViewUtils.findTextView(root, R.id.dueDate);
        paymentDueView = ViewUtils.findTextView(root, R.id.paymentDue);
        minimumPaymentView = ViewUtils.findTextView(root, R.id.minimumPayment);
        fileBillButton = (Button) root.findViewById(R.id.buttonFileBill);
        payBillButton = (Button) root.findViewById(R.id.buttonPayBill);
        divider = root.findViewById(R.id.divider);
    }

    public void bind(Ebill bill) {
        dueDateView.setText(MfmApp.formatResource(R.string.ebillDueDate, "dueDate", DateFormats.longDateFormat.format(bill.paymentDueDate)));

        // The double is turned into text by concatenation, so 1234.5 reaches groupCurrencyDigits
        // as "1234.5".
        paymentDueView.setText(MfmApp.formatResource(
                R.string.statementBalance,
                "statementBalance", CurrencyFormatUtils.groupCurrencyDigits(bill.amountDue + "")));

        // With a null minimum the view is hidden and its text is left as it was, so a reused
        // holder may keep an older amount while hidden.
        ViewUtils.setVisible(minimumPaymentView, bill.minAmountDue != null);

        if (bill.minAmountDue != null) {
            minimumPaymentView.setText(
                    MfmApp.formatResource(R.string.minimumPayment,
                            "minimumAmount", CurrencyFormatUtils.groupCurrencyDigits(bill.minAmountDue + "")));
        }
    }
}
