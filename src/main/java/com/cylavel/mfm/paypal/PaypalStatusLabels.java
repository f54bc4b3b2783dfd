/*
 * Maps PayPal status enums to localized label strings through Android.getString.
 * transactionStatusLabel covers the three outcomes that the history adapter's getStatus produces.
 * historyStatusLabel gives each detailed history status its own label. Both fall back to the
 * unknown-payment message for any value without a case.
 */
package com.cylavel.mfm.paypal;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.paypal.json.HistoryItemStatus;
import com.cylavel.ofxclmobile.R;

class PaypalStatusLabels {

    /**
     * Used for the status text of history rows. PENDING, FAILED and SUCCESS use the same resources
     * as the matching history labels, so both show identical wording.
     */
    static String transactionStatusLabel(TransactionStatus status) {
        // A null status throws NullPointerException at this switch. getStatus in the history
        // adapter never returns null.
        switch (status) {
            case PENDING:
                return Android.getString(R.string.paypalPaymentStatusLabelPending);
            case FAILED:
                return Android.getString(R.string.paypalPaymentStatusLabelFailed);
            case SUCCESS:
                return Android.getString(R.string.paypalPaymentStatusLabelSuccess);
            default:
                return Android.getString(R.string.msgPmtUnknown);
        }
    }

    /**
     * Each listed value maps to its own resource, so detailed history states stay distinct instead
     * of being folded into pending, success or failed.
     */
    static String historyStatusLabel(HistoryItemStatus status) {
        switch (status) {
            case SUCCESS:
                return Android.getString(R.string.paypalPaymentStatusLabelSuccess);
            case COMPLETED:
                return Android.getString(R.string.paypalPaymentStatusLabelCompleted);
            case PENDING:
                return Android.getString(R.string.paypalPaymentStatusLabelPending);
            case REVERSED:
                return Android.getString(R.string.paypalPaymentStatusLabelReversed);
            case REFUNDED:
                return Android.getString(R.string.paypalPaymentStatusLabelRefunded);
            case PARTIALLY_REFUNDED:
                return Android.getString(R.string.paypalPaymentStatusLabelPartiallyRefunded);
            case REVERSED_SENDER_REQUEST:
                return Android.getString(R.string.paypalPaymentStatusLabelReversedSenderRequest);
            case REVERSED_SENDER:
                return Android.getString(R.string.paypalPaymentStatusLabelReversedSender);
            case DENIED_EXPIRE:
                return Android.getString(R.string.paypalPaymentStatusLabelDeniedExpire);
            case REFUNDED_RECIPIENT:
                return Android.getString(R.string.paypalPaymentStatusLabelRefundedReceiver);
            case RULE_VIOLATION:
                return Android.getString(R.string.paypalPaymentStatusLabelRuleViolation);
            case BAD_BALANCE:
                return Android.getString(R.string.paypalPaymentStatusLabelBadBalance);
            case PAYPAL_ERROR:
                return Android.getString(R.string.paypalPaymentStatusLabelPaypalError);
            case DENIED:
                return Android.getString(R.string.paypalPaymentStatusLabelDenied);
            case CREATED:
                return Android.getString(R.string.paypalPaymentStatusLabelCreated);
            case PROCESSING:
                return Android.getString(R.string.paypalPaymentStatusLabelProcessing);
            case FAILED:
                return Android.getString(R.string.paypalPaymentStatusLabelFailed);
            // Reached by any enum value that has no case above.
            default:
                return Android.getString(R.string.msgPmtUnknown);
        }
    }
}
