/*
 * Keeps one source account's bill payments in step with the server using OFX payment sync.
 * syncPayments builds and fetches the request on the calling thread, then parses the response on
 * the main thread and waits for it to finish. Parsing updates the account's token, merges each
 * payment transaction response by server transaction ID, fills the payee account name from the
 * member's payee records, and sorts the list.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.AppRuntimeException;
import com.cylavel.mfm.OfxClient;
import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * List of payments from OFX PMTSYNCRS.
 */
public final class PmtTrnList extends ArrayList<PmtTrn> {
    private static final String CRLF = "\r\n";

    /**
     * The placeholders are the signon block, the token or refresh line, and the source account
     * details.
     */
    private static final String PMT_TEMPLATE =
            "<OFX>" + CRLF +
            "<SIGNONMSGSRQV1>" + CRLF +
            "%s" + CRLF +  // signon stuff
            "</SIGNONMSGSRQV1>" + CRLF +
            "<BILLPAYMSGSRQV1>" + CRLF +
            "<PMTSYNCRQ>" + CRLF +
            "%s" + CRLF +  // sync request stuff
            "<REJECTIFMISSING>N" + CRLF +
            "<BANKACCTFROM>" + CRLF +
            "%s" + CRLF +  // bank account stuff
            "</BANKACCTFROM>" + CRLF +
            "</PMTSYNCRQ>" + CRLF +
            "</BILLPAYMSGSRQV1>" + CRLF +
            "</OFX>";

    private static final Log2 log = Log2.LogFactory.create();

    /**
     * Nothing is parsed when the fetch returns null. Otherwise parsing runs on the main thread,
     * and this call waits for it to complete.
     */
    public void syncPayments(final OfxMember member, final BillPayAccountBase account) {
        final XmlNode tagOFXRoot = OfxClient.fetch(
                ("0".equals(account.token) ? Android.getString(R.string.titleLoadingPmts) : Android.getString(R.string.titleSyncPmts))
                        + ' ' + account.getDisplayName(),
                member.profile.getValue(3),
                buildPmtSyncRequest(member, account));
        if (null != tagOFXRoot)
            ViewUtils.runOnMainThreadAndWait(new Runnable() {
                @Override
                public void run() {parsePmtSyncResponse(member, account, tagOFXRoot);}
            });
    }

    private String buildPmtSyncRequest(OfxMember member, BillPayAccountBase account) {
        // With token format 1, a date-stamp token is sent using the profile offset. Otherwise a
        // stored token other than "0" is sent, then "<TOKEN>0" if useZeroToken is set, and
        // otherwise "<REFRESH>Y".
        final String tagToken = member.profile.billPayTokenFormat == 1 ? "<TOKEN>" + OfxRequestBuilder2.dateStamp(
                member.profile.settings.tokenDateOffset)
                : !"0".equals(account.token) ? "<TOKEN>" + account.token : member.profile.settings.useZeroToken ? "<TOKEN>"
                + "0" : "<REFRESH>Y";
        return OfxRequestBuilder2.buildHeader(member.profile) +
                String.format(PMT_TEMPLATE,
                        OfxRequestBuilder2.buildSignon(member), tagToken,
                        OfxRequestBuilder2.buildAccountInfo(account.bankId, account.getBpId(), account.getType().getCode()));
    }

    private void parsePmtSyncResponse(OfxMember member, BillPayAccountBase account, XmlNode tagOFXRoot) {
        XmlNode tagResponse = tagOFXRoot.findDescendant("PMTSYNCRS");
        if (tagResponse == null) {
            throw new AppRuntimeException("PMTSYNCRS");
        }
        XmlNode tag;

        // With token format 1 the token is reset to "0" after each sync and LOSTSYNC is not
        // checked. Otherwise a LOSTSYNC of "Y" resets the token and throws.
        if (member.profile.billPayTokenFormat == 1) {
            account.token = "0";
        } else {
            tag = tagResponse.findDescendant("LOSTSYNC");
            if ((tag != null) && tag.text.equals("Y")) {
                account.token = "0";
                throw new AppRuntimeException(Android.getString(R.string.msgSyncLost));
            }

            account.token= tagResponse.findDescendant("TOKEN").text;
        }

        // The first child is saved before the children are detached from the response node. The
        // loop still reaches every child through the saved node and its nextSibling links.
        tag = tagResponse.firstChild;
        tagResponse.firstChild = null;

        while (tag != null) {
            if (tag.tagName.equals("PMTTRNRS")) {
                PmtTrn pmtTrn= new PmtTrn(member, tag);
                // A payment without a server transaction ID cannot be matched, so it is logged and
                // skipped.
                if (StringUtils.isEmpty(pmtTrn.serverTrnId)) {
                    log.error("Empty PMTRS SRVRTID.");
                } else {
                    int index= indexOfSrvrTid(pmtTrn.serverTrnId);
                    // ADD and MOD replace the entry with the same server ID or append a new one.
                    // CANCEL only marks an existing entry "CANCELEDON" and copies the new amount,
                    // and a cancel for an unknown ID is ignored.
                    switch (pmtTrn.type) {
                        case ADD:
                        case MOD:
                            if (index < 0) {
                                add(pmtTrn);
                            } else {
                                set(index, pmtTrn);
                            }
                            break;

                        case CANCEL:
                            if (index >= 0) {
                                PmtTrn pmtTrn2= get(index);
                                pmtTrn2.paymentProcCode = "CANCELEDON";
                                pmtTrn2.amount = pmtTrn.amount;
                            }
                            break;

                        default:
                            break;
                    }
                    // The payee's name is copied from the first member payee record whose payeeId
                    // matches.
                    if (StringUtils.isNotEmpty(pmtTrn.payeeId)) {
                        for (PayeeRecord payeeRecord : member.syncState) {
                            if (payeeRecord.payeeId.equals(pmtTrn.payeeId)) {
                                pmtTrn.payAccount = payeeRecord.name;
                                break;
                            }
                        }
                    }
                }
            }

            tag = tag.nextSibling;
        }
        Collections.sort(this, comparator);
    }

    /**
     * Returns the index of the first payment with an equal server transaction ID, or -1.
     */
    private int indexOfSrvrTid(String srvrTidString) {
        for (int i= 0; i < size(); i++) {
            if (srvrTidString.equals(get(i).serverTrnId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Due dates are compared as strings in reverse, so the greater string comes first. On equal
     * dates a canceled payment sorts after one that is not canceled: if lhs is "CANCELEDON" and
     * rhs is not, the result is 1. Then display names decide, and finally PmtTrn's own compareTo.
     */
    private final static Comparator<PmtTrn> comparator = new Comparator<PmtTrn>() {
        @Override
        public int compare(PmtTrn lhs, PmtTrn rhs) {
            return compareTrns(lhs, rhs);
        }

        public int compareTrns(PmtTrn lhs, PmtTrn rhs) {
            int result;

            // Sort first by due date, newest first.
            result = rhs.info.dueDate.compareTo(lhs.info.dueDate);
            if (result != 0) {
                return result;
            } else {
                // If due dates are identical, sort by payment status,
                // not canceled transactions first.
                if (! lhs.paymentProcCode.equals(rhs.paymentProcCode)) {
                    if (lhs.paymentProcCode.equals("CANCELEDON")) {
                        return 1;
                    } else if (rhs.paymentProcCode.equals("CANCELEDON")) {
                        return -1;
                    }
                }

                // Then by display name, finally by the transactions' own order.
                result = lhs.getDisplayName().compareTo(rhs.getDisplayName());
                if (result == 0) {
                    return lhs.compareTo(rhs);
                } else {
                    return result;
                }
            }
        }
    };

}
