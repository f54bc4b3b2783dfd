/*
 * Builds payment details either for a new payment from a source account or from a payment response
 * element. The constructor reads each known tag when it is present and leaves the field's default
 * otherwise. Bank accounts are resolved through BillPayService, and the payee can be replaced by
 * the cached payee record from the session whose list ID matches.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.billpay.BillPayService;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;
import com.cylavel.mfm.util.CurrencyFormatUtils;

/**
 * Payment details from an OFX payment response.
 */
public final class PayeeTransaction {
    public String dueDate = "";
    public String amount = "";
    public String billRefInfo = "";
    public String memo = "";
    public String payAcct = "";
    public Payee payee;
    public String payeeLstId= "";
    public String payeeId= "";
    /**
     * This stays 0 when DTDUE is absent or CurrencyFormatUtils.parseDate throws, because the
     * exception is swallowed.
     */
    public Long dueMillis = 0L;
    public BillPayAccountBase fromAccount;
    public BillPayAccountBase toAccount;

    /**
     * Used for a new payment: only the source account is set, and every other field keeps its
     * default.
     */
    public PayeeTransaction(BillPayAccountBase account) {
        fromAccount = account;
    }

    public PayeeTransaction(OfxMember session, XmlNode tagPMTRS) {
        BankAccountInfo info;
        XmlNode tag = tagPMTRS.findDescendant("BANKACCTFROM");
        BillPayService billPayService = Android.injector.getInstance(BillPayService.class);
        if (tag != null) {
            info = new BankAccountInfo(tag);
            fromAccount = billPayService.findAccount(info.bankId, info.accountId, info.accountType);
        }

        tag = tagPMTRS.findDescendant("BANKACCTTO");
        if (tag != null) {
            info = new BankAccountInfo(tag);
            toAccount = billPayService.findAccount(info.bankId, info.accountId, info.accountType);
        }

        tag = tagPMTRS.findDescendant("DTDUE");
        if (tag != null) {
            dueDate = tag.text;
            try {
                dueMillis = CurrencyFormatUtils.parseDate(dueDate).getTimeInMillis();
            } catch (Exception ignored) {
            }
        }

        tag = tagPMTRS.findDescendant("TRNAMT");
        if (tag != null) {
            amount = tag.text;
        }

        tag = tagPMTRS.findDescendant("BILLREFINFO");
        if (tag != null) {
            billRefInfo = tag.text;
        }

        tag = tagPMTRS.findDescendant("MEMO");
        if (tag != null) {
            memo = OfxUtil.unescapeXml(tag.text);
        }

        tag = tagPMTRS.findDescendant("PAYACCT");
        if (tag != null) {
            payAcct = tag.text;
        }
        tag = tagPMTRS.findDescendant("PAYEELSTID");
        if (tag != null) {
            payeeLstId = tag.text;
        }
        tag = tagPMTRS.findDescendant("PAYEEID");
        if (tag != null) {
            payeeId = tag.text;
        }
        tag = tagPMTRS.findDescendant("PAYEE");
        if (tag != null) {
            payee = new Payee(session.profile.settings, tag);
        }
        // When PAYEELSTID is non-empty, the payee parsed from the PAYEE tag is replaced by the
        // payee of a session.syncState record with the same list ID. There is no break, so the
        // last match wins.
        for (int i = 0; i < session.syncState.size(); i++) {
            PayeeRecord p = session.syncState.get(i);
            if (payeeLstId != null && !payeeLstId.isEmpty() &&
                    payeeLstId.equals(p.payeeListId)) {
                payee = p.payee;

            }

        }
    }
}
