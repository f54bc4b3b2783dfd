/*
 * Plain holder for one deposit's display fields, with string key constants alongside. getStatus
 * maps the raw status string to a TransactionStatus using the success and pending lists in the
 * user's RDC history settings.
 */
package com.cylavel.mfm.rdc;

import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.iws.Settings2;

public class DepositInfo {
	public static final String KEY_ACCOUNT = "Account", KEY_FRIENDLY_ACCOUNT_NAME = "FriendlyAccountName",
			KEY_STATUS = "Status", KEY_REVIEW_NOTE = "ReviewNote", KEY_SCANNED_DATE = "ScannedDate", KEY_ITEM_ID = "ItemID",
			KEY_ACCEPTED_AMOUNT = "AcceptedAmount";

	public String account = "";
	public String friendlyName;
	public CharSequence amount = "";
	public String acceptedAmount = "";
	public String reviewNote = "";
	public String scannedDate = "";
	public String itemId = "";
	public String status = "";
	public String acceptedAmountText;

	public TransactionStatus getStatus() {
		Settings2.RdcHistorySettings.StatusValues reportSettings = MfmApp.getUserSettings().rdcConfig.statusValues;
		// The success list is checked first, then the pending list. A status in neither list
		// yields FAILED, and a status found in both counts as SUCCESS.
		return TextUtils2.listContains((CharSequence) reportSettings.success, status)
				? TransactionStatus.SUCCESS
				: (TextUtils2.listContains((CharSequence) reportSettings.pending, status)
				? TransactionStatus.PENDING
				: TransactionStatus.FAILED);
	}
}
