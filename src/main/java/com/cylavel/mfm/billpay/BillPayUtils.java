/*
 * Static helpers shared by the bill-pay screens. They pick payee display names, drop blank or
 * "N/A" values, and build payment-status text from institution templates. They also find a payee's
 * ebills, send failed tasks to error screens and build the JSON body for paying an ebill. Marking
 * an ebill paid starts in confirmEbillPaid: it shows either a reason-picker or a simple
 * confirmation, and then markEbillPaid calls EbillService.markAsPaid under a progress controller
 * and toasts the server's message. DeletePayeeDialog runs the delete through the sync state and
 * then calls back the caller.
 */
package com.cylavel.mfm.billpay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.WrapContentListView;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;
import com.cylavel.mfm.billpay.json.Ebill;
import com.cylavel.mfm.billpay.json.Reason;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ofx.PayeeRecord;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.mfm.util.UsaStatesSupportUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.json.JSONArray;

/**
 * Bill Pay utility class.
 */
public class BillPayUtils {

    /** key for passing payee to activities. */
    static final String PAYEE_TRN_KEY = "PAYEE_TRN";

    static final String EBILL_TYPE = "EBILL";

    static final String PMT_TRN_KEY = "PMT_TRN";

    /**
     * A sentinel ebill; EbillDropdownAdapter compares against it by identity to mean no ebill is
     * chosen.
     */
    static final Ebill EMPTY_EBILL = new Ebill();

    /**
     * Only static members; no instances are made.
     */
    private BillPayUtils() {
    }

    /**
     * Starts from toString and switches to the nickname only when the payee details exist and the
     * nickname passes nonBlankOrNull. For example, a nickname of "NA" falls back to toString.
     */
    static String payeeDisplayName(PayeeRecord payee) {
        String payeeDisplayName = payee.toString();
        if (payee.payee != null) {
            payeeDisplayName = nonBlankOrNull(payee.payee.nickname) != null ?
                    payee.payee.nickname : payee.toString();
        }
        return payeeDisplayName;
    }

    /** @return {@code string} if it is not blank and not "N/A" or "NA", otherwise returns {@code null}. */
    static String nonBlankOrNull(@Nullable String string) {
        // Blank covers null and whitespace-only strings, and the blank check runs first so
        // equalsIgnoreCase never sees null. The match ignores case, so "n/a" and "Na" also give
        // null.
        return StringUtils.isBlank(string) || string.equalsIgnoreCase("N/A") || string.equalsIgnoreCase("NA") ? null : string;
    }

    /** Shows dialog that will mark the ebill paid on confirmation. */
    static void confirmEbillPaid(final Ebill ebill) {
        final EbillService ebillService = Android.injector.getInstance(EbillService.class);
        // With more than one filing reason the member picks one from a list. With exactly one, a
        // plain confirmation uses it; with none, the reason sent is null.
        if (ebillService.settings.filingReasons.size() > 1) {
            new ReasonSelectDialog(ebillService.settings.filingReasons) {
                @Override
                protected void onResult(Object result) {
                    // Results that are not a Reason are ignored, so nothing is marked paid.
                    if (result instanceof Reason) {
                        markEbillPaid(ebill, (Reason) result);
                    }
                }
            }.show();
        }
        else {
            DialogBuilder.showMessage(Android.getText(R.string.confirmEBillPaidMessage), new Runnable() {
                @Override
                public void run() {
                    // Runs from the confirmation callback and passes the only reason, or null when
                    // the list is empty.
                    markEbillPaid(ebill, ebillService.settings.filingReasons.isEmpty()
                            ? null
                            : ebillService.settings.filingReasons.get(0));
                }
            });
        }
    }

    private static void markEbillPaid(
        final Ebill ebill,
        final @Nullable Reason reason)
    {
        // The network call runs in execute; the toast waits for onFinally and shows only when the
        // call succeeded.
        new ServiceProgressController() {
            String message;
            // Field-injected on the controller rather than taken from the enclosing static method.
            @Inject EbillService service;
            @Override
            protected void execute() {
                // markAsPaid also reruns the unpaid-ebills request before it returns.
                message = service.markAsPaid(ebill, reason);
            }

            @Override
            protected void onFinally() {
                if (isSucceeded()) {
                    ViewUtils.showToast(message);
                }
            }
        }.start();
    }

    static boolean handleError(BackgroundTask request) {
    	// Same as the two-argument form with no back text.
    	return handleError(request, null);
    }

    /**
     * Returns true when the task held an error and an error screen was opened, and false when
     * there was no error. A ServiceException goes to the non-recoverable screen, which is started
     * plainly. Any other error goes to the recoverable screen, started for a result with request
     * code 274.
     */
    static boolean handleError(BackgroundTask request, @Nullable CharSequence backText) {
        final Throwable error = request.getError();
        if (error != null) {
            // The error is cleared first, so a later check of the same task does not open a second
            // error screen.
            request.clearError();
            ActivityNavigator navigator = ActivityNavigator.create()
            		.putExtra(StatusActivity.screenNameKey, MfmApp.getErrorMessageOr(error, backText));
            if (error instanceof ServiceException) {
            	navigator.start(BillpayNonRecoverableErrorActivity.class);
            } else {
            	navigator.startForResult(BillpayRecoverableErrorActivity.class, 274);
            }
            return true;
        }
        return false;
    }

    static String paymentStatusText(Settings2 settings, String status, String processOn) {
        // Switching on a String throws NullPointerException when status is null. Only the two
        // process-on codes go through the institution templates. The no-funds and failed codes put
        // the date into resource strings; canceled ignores the date, and any other code gives the
        // unknown message.
        switch (status) {
            case "WILLPROCESSON":
                return willProcessOnText(settings, processOn);
            case "PROCESSEDON":
                return processedOnText(settings, processOn);
            case "NOFUNDSON":
                return MfmApp.formatResource(R.string.msgNoFundsOn, "date", processOn);
            case "FAILEDON":
                return MfmApp.formatResource(R.string.msgFailedOn, "date", processOn);
            case "CANCELEDON":
                return Android.getString(R.string.msgCanceled);
            default:
                return Android.getString(R.string.msgPmtUnknown);
        }
    }

    /**
     * Formats a "status" message based on given status and date.
     */
    @Nullable
    static CharSequence statusMessage(Settings2 settings, TransactionStatus status, @Nullable String date) {
        // A null or blank date gives null whatever the status.
        if (StringUtils.isBlank(date)) {
            return null;
        }
        // Only SUCCESS and PENDING produce text; every other status gives null.
        switch (status) {
            case SUCCESS:
                return processedOnText(settings, date);
            case PENDING:
                return willProcessOnText(settings, date);
            default:
                return null;
        }
    }

    /**
     * LITERAL makes "%@" match as plain text rather than as a regex.
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%@", Pattern.LITERAL);

    /**
     * A blank institution template falls back to the msgProcessedOn resource. A template
     * containing "%@" has every occurrence replaced by the date; otherwise the date is appended
     * after a space. For example, "Paid on %@." with date D gives "Paid on D.", and "Paid" gives
     * "Paid D".
     */
    private static String processedOnText(Settings2 settings, String date) {
        final String statusMessage = settings.appSettings.common.bpFmtProcessedOn;
        if (StringUtils.isBlank(statusMessage)) {
            return MfmApp.formatResource(R.string.msgProcessedOn, "date", date);
        }
        else {
            return PLACEHOLDER_PATTERN.matcher(statusMessage).find()
                    ? PLACEHOLDER_PATTERN.matcher(statusMessage).replaceAll(Matcher.quoteReplacement(date))
                    : statusMessage + " " + date;
        }
    }

    /**
     * Follows the same template rules as processedOnText, using the will-process template and
     * resource.
     */
    private static String willProcessOnText(Settings2 settings, String date) {
        final String statusMessage = settings.appSettings.common.bpFmtWillProcessOn;
        if (StringUtils.isBlank(statusMessage)) {
            return MfmApp.formatResource(R.string.msgWillProcessOn, "date", date);
        }
        else {
            return PLACEHOLDER_PATTERN.matcher(statusMessage).find()
                    ? PLACEHOLDER_PATTERN.matcher(statusMessage).replaceAll(Matcher.quoteReplacement(date))
                    : statusMessage + " " + date;
        }
    }

    /**
     * Scans every cached unpaid ebill in order; the result is a new list and is empty when nothing
     * matches.
     */
    static List<Ebill> ebillsForPayee(String payeeListId) {
        EbillService ebillService = Android.injector.getInstance(EbillService.class);
        List<Ebill> ebillsForPayee = new ArrayList<>();
        for (Ebill ebill : ebillService.ebills) {
            if (ebill.payeeListId.equals(payeeListId)) {
                ebillsForPayee.add(ebill);
            }
        }
        return ebillsForPayee;
    }

    /**
     * Returns {"Payment": {...}} holding the source account, the full payee record, the amount,
     * the ebill's BillId, a UTC due date and an optional memo. Address parts that fail
     * nonBlankOrNull go in as null.
     */
    static JsonBuilder buildPaymentRequest(
        BillPayAccountBase payFrom,
        PayeeRecord payee,
        Ebill ebill,
        String amount,
        Date scheduled,
        @Nullable String note)
    {
        // Building composite address with omitting N/A fields
        StringBuilder compositeAddress = new StringBuilder();
        // The composite address keeps only the parts that survive filtering, joined by ", ". For
        // example, parts A, "N/A" and C give "A, C".
        for (String addr : new String[] {
            nonBlankOrNull(payee.payee.address1),
            nonBlankOrNull(payee.payee.address2),
            nonBlankOrNull(payee.payee.address3),
            nonBlankOrNull(payee.payee.city),
            UsaStatesSupportUtils.toStateCode(payee.payee.state),
            nonBlankOrNull(payee.payee.postalCode),
        }) {
            if (addr != null) {
                // The separator goes in only after something has been appended, so the result
                // never starts with a comma.
                if (StringUtils.isNotBlank(compositeAddress)) {
                    compositeAddress.append(", ");
                }
                compositeAddress.append(addr);
            }
        }

        final JsonBuilder accountFrom =
                new JsonBuilder()
                .put("Id", payFrom.getBpId())
                .put("BankId", payFrom.bankId)
                .put("AccountType", payFrom.getType().getCode());
        final JsonBuilder payeeTo =
                new JsonBuilder()
                .put("Id", payee.payeeListId)
                .put("PayAccts", new JSONArray().put(payee.payAcct))
                .put("DisplayName", nonBlankOrNull(payee.getDisplayName()))
                .put("Name", nonBlankOrNull(payee.payee.name))
                .put("NickName", nonBlankOrNull(payee.payee.nickname))
                .put("DisplayAddress", StringUtils.stripToNull(compositeAddress.toString()))
                .put("Address1", nonBlankOrNull(payee.payee.address1))
                .put("Address2", nonBlankOrNull(payee.payee.address2))
                .put("Address3", nonBlankOrNull(payee.payee.address3))
                .put("City", nonBlankOrNull(payee.payee.city))
                .put("State", UsaStatesSupportUtils.toStateCode(payee.payee.state))
                .put("ZipCode", nonBlankOrNull(payee.payee.postalCode))
                .put("Phone", nonBlankOrNull(payee.payee.phone))
                .put("Country", nonBlankOrNull(payee.payee.country));

        // The payee type is sent only when the institution asks for it.
        if (MfmApp.getInstitution().isDirty) {
        	payeeTo.put("PayeeType", LangUtils.toStringOrNull(payee.payee.payeeType));
        }

        final JsonBuilder payment =
                new JsonBuilder()
                .put("Account", accountFrom)
                .put("Payee", payeeTo)
                .put("Amount", amount)
                .put("BillId", ebill.billId)
                .put("DateDueUtc", org.joda.time.LocalDate.fromDateFields(scheduled).toDateTimeAtStartOfDay(org.joda.time.DateTimeZone.UTC).toString())
                .put("Memo", StringUtils.stripToNull(note));
        return new JsonBuilder().put("Payment", payment);
    }

    /** A {@link DialogBuilder} that shows a list of reasons and returns selected reason. */
    private static class ReasonSelectDialog extends DialogBuilder {

        /**
         * The reasons are listed in the collection's iteration order.
         */
        final Collection<Reason> reasons;

        ReasonSelectDialog(Collection<Reason> reasons) {
            this.reasons = reasons;
            setNoContentPadding();
            addCancelButton();
        }

        @Override
        protected void addMessageView(ViewGroup parent) {
            final View view = ViewListeners.inflateAndPrepareAttached(R.layout.select_reason_dialog, null);
            final WrapContentListView listView = (WrapContentListView) view.findViewById(R.id.listView);

            final ArrayAdapter<Reason> adapter = new ArrayAdapter<Reason>(Android.getActivity(), 0) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A row is inflated only when there is no recycled view; recycled ones are
                    // just relabelled.
                    if (convertView == null) {
                        convertView = ViewListeners.inflateAndPrepare(R.layout.list_item_reason, parent, false);
                    }
                    ((TextView) convertView).setText(getItem(position).description);
                    return convertView;
                }
            };
            adapter.addAll(reasons);
            ViewListeners.setListAdapter(listView, adapter);
            ViewListeners.setOnItemClickListener(listView, new Runnable() { @Override public void run() {
                // A tap finishes the dialog activity and passes the tapped Reason back under
                // dismissKey.
                Android.getActivity().putExtra(DialogActivity.dismissKey, adapter.getItem(ViewOverride.getPosition().intValue())).finish();
            }});
            parent.addView(view);
        }
    }

    /** A {@link DialogBuilder} that shows confirmation dialog for payee delete. */
    static class DeletePayeeDialog extends DialogBuilder {

        final PayeeRecord payee;

        final Runnable onDeleted;

        DeletePayeeDialog(PayeeRecord payee, Runnable onDeleted) {
            this.payee = payee;
            this.onDeleted = onDeleted;
            // Masks the payee account; a null, blank or "N/A" result leaves the account out of the
            // message.
            final String payAcct = nonBlankOrNull(CurrencyFormatUtils.maskAccountNumber(payee.payAcct));

            setMessageText(MfmApp.formatResourcePair(
                    R.string.msgDeletePayee,
                    "payeeName", payee.getDisplayName(),
                    "payAcct", payAcct == null ? "" : " (" + payAcct + ")"));
            addCancelButton();
            addOkButton();
        }

        @Override
        protected void onResult(Object result) {
            // An identity check against the OK label, so only the OK button starts the delete.
            if (result == okText) {
                new ServiceProgressController() {
                    private boolean deleted;

                    @Override
                    protected void execute() {
                        // The sync state reports whether the payee was actually deleted.
                        deleted = MfmApp.getInstitution().getOfxClient().syncState.deletePayee(payee);
                    }

                    @Override
                    protected void onSuccess() {
                        // The toast needs a confirmed delete, but onDeleted runs after any
                        // successful call, even when nothing was deleted.
                        if (deleted) {
                            ViewUtils.showToast(MfmApp.formatResource(
                                    R.string.toastPayeeDelSuccess,
                                    "payee", payee.getDisplayName()));
                        }
                        onDeleted.run();
                    }
                }.start();
            }
        }
    }
}
