package com.cylavel.mfm.ofx;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.BaseProfile;
import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.billpay.BillPayService;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;

import java.util.Date;

/**
 * OFX PAYEE object.
 */
public final class PayeeRecord {
	/**
	 * Kind of a parsed response (0 = add, 1 = modify, 2 = delete).
	 */
	public int responseKind = -1;
	/**
	 * The payee list ID (PAYEELSTID).
	 */
	public String payeeListId = "";
	/**
	 * Your account number with the payee.
	 */
	public String payAcct = "";
	/**
	 * The payee ID (PAYEEID).
	 */
	public String payeeId = "";
	/**
	 * A name for the payee.
	 */
	public String name = "";
	/**
	 * Number of days to pay (DAYSTOPAY), -1 if not given.
	 */
	public int daysToPay = -1;
	/**
	 * The information describing a single payee.
	 * Example: `&lt;PAYEE>...&lt;/PAYEE>`
	 */
	public Payee payee;

	public BillPayAccountBase bankAccount;

	/**
	 * The date to pay (AS.DATETOPAY).
	 */
	public TransactionDates dateToPay;

	/**
	 * The amount of the last payment.
	 */
	public String lastPmtAmt;

	/**
	 * The date of the last payment.
	 */
	public Date lastPmtDate;

	private final PayeeList owner;

	/**
	 * Builds an empty record for a new payee: it counts as an add (responseKind 0) and gets a
	 * fresh Payee. All other fields keep their defaults.
	 */
	public PayeeRecord(PayeeList owner) {
		this.owner = owner;
		responseKind = 0;
		payee = new Payee();
	}

	public PayeeRecord(PayeeList owner, XmlNode payeeNode) {
		this.owner = owner;
		// Figure out what kind of an element we are looking at.
		XmlNode responseTag = payeeNode.findDescendant("PAYEERS");
		if (responseTag != null) {
			responseKind = 0;
		}
		if (responseTag == null) {
			responseTag = payeeNode.findDescendant("PAYEEMODRS");
			if (responseTag != null) {
				responseKind = 1;
			}
		}
		if (responseTag == null) {
			responseTag = payeeNode.findDescendant("PAYEEDELRS");
			if (responseTag != null) {
				responseKind = 2;
			}
		}

		// Normal stuff.
		XmlNode tag = payeeNode.findDescendant("PAYEELSTID");
		if (tag != null) {
			payeeListId = tag.text;
		}
		tag = payeeNode.findDescendant("PAYEE");
		if (tag != null) {
			// getSettings() reads owner.session.profile, so owner and its session must be non-null
			// when a PAYEE tag is present.
			payee = new Payee(getSettings().settings, tag);
		}
		tag = payeeNode.findDescendant("BANKACCTTO");
		if (tag != null) {
			BankAccountInfo info = new BankAccountInfo(tag);
			BillPayService bills = Android.injector.getInstance(BillPayService.class);
			// An account matches only when its bill pay id, bank id and type all agree. If nothing
			// matches, bankAccount stays null.
			for (BillPayAccountBase acct : bills.getAccounts()) {
				if (acct.getBpId().equals(info.accountId)
						&& acct.bankId.equals(info.bankId)
						&& acct.getType() == info.accountType) {
					bankAccount = acct;
					break;
				}
			}
		}

		tag = payeeNode.findDescendant("PAYEEID");
		if (tag != null) {
			payeeId = tag.text;
		}
		tag = payeeNode.findDescendant("NAME");
		if (tag != null) {
			name = OfxUtil.unescapeXml(tag.text);
		}
		tag = payeeNode.findDescendant("EXTDPAYEE");
		if (tag != null) {
			// An EXTDPAYEE element must contain a DAYSTOPAY child holding an integer.
			daysToPay = Integer.parseInt(tag.findDescendant("DAYSTOPAY").text);
		}
		tag = payeeNode.findDescendant("AS.DATETOPAY");
		if (tag != null) {
			dateToPay = new TransactionDates(tag);
		}
		tag = payeeNode.findDescendant("AS.LASTPMTAMT");
		if (tag != null) {
			lastPmtAmt = tag.text;
		}
		tag = payeeNode.findDescendant("AS.LASTPMTDT");
		if (tag != null) {
			lastPmtDate = OfxUtil.parseDateOrNull(tag.text);
		}
		if (responseTag != null) {
			// Only direct children of the response tag are searched. The first non-empty PAYACCT
			// wins.
			for (XmlNode node = responseTag.firstChild; node != null; node = node.nextSibling) {
				if (node.tagName.equals("PAYACCT") && !"".equals(node.text)) {
					payAcct = node.text;
					break;
				}
			}
		}
	}
    /**
     * The payee comes from the payment and is shared by reference, not copied. name stays empty,
     * so display falls back to the payee.
     */
    public PayeeRecord(PayeeList owner, PmtTrn trn) {
        this.owner = owner;
        responseKind = 0;
        this.payee = trn.info.payee;
        this.payAcct = trn.info.payAcct;
        this.payeeListId = trn.payeeListId;
        bankAccount = trn.info.toAccount;
    }

    private BaseProfile getSettings() {return owner.session.profile;}


    /**
     * Display order is: name, then the payee nickname, then the payee name. payeeListId is used
     * only when there is no payee.
     */
    public String getDisplayName() {
		if (name.equals("")) {
			if(payee == null)
				return payeeListId ;
			return ("".equals(payee.nickname)) ? payee.name : payee.nickname;
		}
		else return name;
	}

	@Override
	public String toString() {
		// This prefers the payee over name, the reverse of getDisplayName().
		if(payee!= null)
			return payee.toString();
		if(!name.equals(""))
			return name;
		else return payeeListId;
	}

}
