/*
 * Represents one bill payment, either drafted from a bill-pay form or parsed from an OFX payment
 * response, and sends add or cancel requests for it. Each request is the profile header plus a
 * formatted body with sign-on, a fresh request id, and either the payment XML from pmtInfoXml or
 * the server transaction id. Both submits fetch through OfxClient with the same profile value and
 * count a status code of 0 as success. After a successful add, the server's processing code,
 * amount and transaction id are copied back on the main thread. A cancel needs serverTrnId, which
 * the XML constructor or a successful add fills in.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.AppRuntimeException;
import com.cylavel.mfm.BaseProfile;
import com.cylavel.mfm.OfxClient;
import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.annotation.Nonnull;

public final class PmtTrn extends OrderedItem {
    private static final String EMPTY = "";

    enum Type {
        UNDEFINED, ADD, MOD, CANCEL
    }

    @Nonnull
    public final Type type;

    public PayeeTransaction info;
    public String payeeListId = EMPTY;
    public String amount = EMPTY;         /* <TRNAMT> */
    public String paymentProcCode = EMPTY;/* <PMTPRCCODE> */
    String payeeId = "";
    String payAccount = "";
    public String serverTrnId = "";

    public PmtTrn(BillPayAccountBase form) {
        this.type = Type.UNDEFINED;
        info = new PayeeTransaction(form);
    }

    public PmtTrn(OfxMember member, XmlNode xml) {
        // The first of the add, modify and cancel response elements found decides the type,
        // checked in that order.
        if (xml.findDescendant("") != null) {
            type = Type.ADD;
        } else if (xml.findDescendant("PMTMODRS") != null) {
            type = Type.MOD;
        } else if (xml.findDescendant("PMTCANCRS") != null) {
            type = Type.CANCEL;
        } else {
            type = Type.UNDEFINED;
        }

        {
            final XmlNode child = xml.findDescendant("SRVRTID");
            // Unlike the other fields, a missing SRVRTID gives null rather than the empty default.
            serverTrnId = child == null ? null : child.text;
        }
        {
            final XmlNode child = xml.findDescendant("PAYEELSTID");
            if (child != null) {
                payeeListId = child.text;
            }
        }
        {
            final XmlNode child = xml.findDescendant("PMTINFO");
            // info stays null when PMTINFO is absent, and getDisplayName then needs a non-empty
            // payAccount.
            if (child != null) {
                info = new PayeeTransaction(member, child);
            }
        }
        {
            final XmlNode child = xml.findDescendant("PMTPRCCODE");
            if (child != null) {
                paymentProcCode = child.text;
            }
        }
        {
            final XmlNode child = xml.findDescendant("");
            if (child != null) {
                amount = child.text;
            }
        }
        // Amounts longer than eight characters are cut, so "1234.5678" becomes "1234.567".
        if (amount.length() > 8) {
            amount = amount.substring(0, 8);
        }
        {
            final XmlNode child = xml.findDescendant("PAYEEID");
            if (child != null) {
                payeeId = child.text;
            }
        }
    }

    private String buildAdd(OfxMember member, final PmtTrn trn) {
        return OfxRequestBuilder2.buildHeader(member.profile)
            + String.format(
            "",
            OfxRequestBuilder2.buildSignon(member),
            OfxUtil.newRequestId(),
            trnInfoXml(trn, member.profile));
    }

    private static String trnInfoXml(PmtTrn trn, BaseProfile profile) {
        return ""
            + pmtInfoXml(trn.info, profile)
            + "";
    }

    static String pmtInfoXml(PayeeTransaction trn, BaseProfile profile) {
        String payeeXml = "";
        // The profile setting decides whether the payee is sent as a PAYEEID reference, when one
        // is set, or as a full payee block; if neither is available, no payee element is written.
        if (profile.settings.usePayeeId) {
            if (!StringUtils.isEmpty(trn.payeeId)) {
                payeeXml = "<PAYEEID>" + trn.payeeId + "\r\n";
            }
        } else {
            if (trn.payee != null) {
                payeeXml = PayeeList.buildPayeeXml(profile, trn.payee) + "\r\n";
            }
        }
        // The payee list id, memo and bill reference are left out when empty. The pay account,
        // memo and bill reference are escaped, while the amount and due date are inserted as
        // stored.
        return "<PMTINFO>\r\n"
            + "<BANKACCTFROM>"
            + OfxRequestBuilder2.buildAccountInfo(trn.fromAccount.bankId, trn.fromAccount.getBpId(), trn.fromAccount.getType().getCode())
            + "</BANKACCTFROM>" + "\r\n"
            + "<TRNAMT>" + trn.amount + "\r\n"
            + payeeXml
            + (StringUtils.isEmpty(trn.payeeLstId) ? EMPTY : "<PAYEELSTID>" + trn.payeeLstId + "\r\n")
            + "<PAYACCT>" + OfxUtil.escapeXml(trn.payAcct) + "\r\n"
            + "" + trn.dueDate + "\r\n"
            + (StringUtils.isEmpty(trn.memo) ? EMPTY : "<MEMO>" + OfxUtil.escapeXml(trn.memo) + "</MEMO>")
            + (StringUtils.isEmpty(trn.billRefInfo) ? EMPTY : "<BILLREFINFO>" + OfxUtil.escapeXml(trn.billRefInfo) + "</BILLREFINFO>")
            + "</PMTINFO>";
    }

    public void submitAdd(final OfxMember member) {
        String requestAdd = buildAdd(member, this);
        final XmlNode response = OfxClient.fetch(Android.getString(R.string.titleAddingPayment), member.profile.getValue(3), requestAdd);
        if (isSuccess(response)) {
            // The update runs on the main thread while the caller waits, so the fields are set
            // before submitAdd returns; a failed response leaves them unchanged.
            ViewUtils.runOnMainThreadAndWait(new Runnable() {
                @Override
                public void run() {
                    {
                        final XmlNode child = response.findDescendant("PMTPRCCODE");
                        if (child != null) {
                            paymentProcCode = child.text;
                        }
                    }
                    {
                        final XmlNode child = response.findDescendant("");
                        if (child != null) {
                            amount = child.text;
                        }
                    }
                    {
                        final XmlNode child = response.findDescendant("SRVRTID");
                        if (child != null) {
                            serverTrnId = child.text;
                        }
                    }
                }
            });
        }
    }

    public boolean submitCancel(OfxMember member) {
        String requestAdd = buildCancel(member, this);
        XmlNode response = OfxClient.fetch(Android.getString(R.string.titleCancelingPayment), member.profile.getValue(3), requestAdd);
        return isSuccess(response);
    }

    private static boolean isSuccess(XmlNode response) {
        // A missing response counts as failure, but a response without a status element throws.
        if (response == null)
            return false;
        XmlNode status = response.findDescendant("");
        if (status == null) {
            throw new AppRuntimeException("");
        }
        OfxStatus ofxStatus = new OfxStatus(status);
        // Any non-zero status code is a failure.
        return ofxStatus.code == 0;
    }

    private String buildCancel(OfxMember member, final PmtTrn trn) {
        return OfxRequestBuilder2.buildHeader(member.profile)
            + String.format(
            "",
            OfxRequestBuilder2.buildSignon(member),
            OfxUtil.newRequestId(),
            serverIdXml(trn));
    }

    private static String serverIdXml(PmtTrn trn) {
        return ""
            + trn.serverTrnId
            + "";
    }

    public String getDisplayName() {
        // Display order is the pay account if non-empty, then the payee's toString, then the bare
        // payee id.
        if (StringUtils.isNotEmpty(payAccount)) {
            return payAccount;
        } else if (info.payee != null) {
            return info.payee.toString();
        } else {
            return info.payeeId;
        }

    }
}
