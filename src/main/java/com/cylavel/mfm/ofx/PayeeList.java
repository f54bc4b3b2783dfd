/*
 * Keeps a sorted list of bill-pay payees in step with the server using OFX payee sync, and sends
 * add, modify and delete payee requests. Each request is built by filling a template with the
 * profile header, the signon block and a body, then sent through OfxClient.fetch with profile
 * value 3. The shared token field holds the sync state: "0" makes the next sync clear the list and
 * ask for a full refresh, and any other value asks only for changes since that token. The parsed
 * sync response is merged into the list by payee list ID and then sorted.
 */
package com.cylavel.mfm.ofx;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.AppRuntimeException;
import com.cylavel.mfm.BaseProfile;
import com.cylavel.mfm.OfxClient;
import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.billpay.BillPayService;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class PayeeList extends ArrayList<PayeeRecord> {
	private static final String CRLF = "\r\n";

	/**
	 * The three placeholders are the signon block, the TRNUID value from OfxUtil.newRequestId(),
	 * and the request body; add, delete and modify requests all use this template.
	 */
	private static final String TRN_TEMPLATE =
			"<OFX>" + CRLF +
			   "<SIGNONMSGSRQV1>" + CRLF +
			   "%s" + CRLF +
			   "</SIGNONMSGSRQV1>" + CRLF +
			   "<BILLPAYMSGSRQV1>" + CRLF +
			   "<PAYEETRNRQ>" + CRLF +
			   "<TRNUID>%s" + CRLF +
			   "%s" + CRLF +
			   "</PAYEETRNRQ>" + CRLF +
			   "</BILLPAYMSGSRQV1>" + CRLF +
			"</OFX>";

	/**
	 * The first placeholder is the signon block and the second is either "<REFRESH>Y" or a
	 * "<TOKEN>" line, as chosen in buildSyncRequest.
	 */
	private static final String SYNC_TEMPLATE =
			"<OFX>" + CRLF +
	        "<SIGNONMSGSRQV1>" + CRLF +
	        "%s" + CRLF +  // signon stuff
	        "</SIGNONMSGSRQV1>" + CRLF +
	        "<BILLPAYMSGSRQV1>" + CRLF +
	        "<PAYEESYNCRQ>" + CRLF +
	        "%s" + CRLF +  // sync request stuff
	        "<REJECTIFMISSING>N" + CRLF +
	        "</PAYEESYNCRQ>" + CRLF +
	        "</BILLPAYMSGSRQV1>" + CRLF +
	        "</OFX>";

	private static final Log2 log= Log2.LogFactory.create();

	/**
	 * "0" means no sync state is held; after a sync it holds the TOKEN text from the last
	 * PAYEESYNCRS.
	 */
	public String token= "0";
	public OfxMember session;

	/**
	 * Payees are ordered by nickname only when the profile shows nicknames and both nicknames are
	 * non-blank, otherwise by name when both names are non-blank, otherwise by display name. For
	 * example, if a has nickname "Gas" and b has a blank nickname, the names are compared instead.
	 * The session is read on each comparison, so it must be set before sorting.
	 */
	private final Comparator<PayeeRecord> comparator = new Comparator<PayeeRecord>() {
		@Override
		public int compare(PayeeRecord a, PayeeRecord b) {
			if( session.profile.settings.showPayeeNickname && a.payee != null && StringUtils.isNotBlank(a.payee.nickname) &&
					b.payee!= null && StringUtils.isNotBlank(b.payee.nickname)){
				return a.payee.nickname.compareTo(b.payee.nickname);
			}

			if (StringUtils.isNotBlank(a.name) && StringUtils.isNotBlank(b.name)) {
				return a.name.compareTo(b.name);
			} else {
				return a.getDisplayName().compareTo(b.getDisplayName());
			}
		}
	};



	public PayeeList(OfxMember session) {
		this.session= session;
	}

	protected BaseProfile getSettings() {
		return session.profile;
	}
	public void setSession(OfxMember session){
		this.session = session;
	}

	/**
	 * The list is cleared here when no token is held, so a full refresh replaces the list instead
	 * of being merged into stale entries.
	 */
	private String buildSyncRequest() {
		if (token.equals("0")) {
			clear();
		}
		return OfxRequestBuilder2.buildHeader(getSettings()) +
				String.format(SYNC_TEMPLATE,
						OfxRequestBuilder2.buildSignon(session),
						token.equals("0") ? "<REFRESH>Y" : "<TOKEN>" + token);
	}

	/**
	 * Returns false for a null root or a missing TOKEN, and throws if PAYEESYNCRS is missing. A
	 * LOSTSYNC of "Y" resets the token to "0" before throwing, so the next sync is a full refresh.
	 */
	private boolean parseSyncResponse(XmlNode xmlRoot) {
		if (token.equals("0")) {
			clear();
		}
		if (xmlRoot == null) {
			return false;
		}

		XmlNode tagPAYEESYNCRS = xmlRoot.findDescendant("PAYEESYNCRS");
		if (tagPAYEESYNCRS == null) {
			throw new AppRuntimeException("PAYEESYNCRS");
		}

		XmlNode tag = tagPAYEESYNCRS.findDescendant("LOSTSYNC");
		if ((tag != null) && tag.text.equals("Y")) {
			token= "0";
			throw new AppRuntimeException(Android.getString(R.string.msgSyncLost));
		}
		tag= tagPAYEESYNCRS.findDescendant("TOKEN");
		if (tag == null) {
			log.error("tagPAYEESYNCRS.getFirstDescendant(OFX.TOKEN) == null");
			return false;
		}
		token= tag.text;

		// Only direct children named PAYEETRNRS are read. An add or modify replaces the entry with
		// the same payeeListId or appends a new one. A delete removes a matching entry, and a
		// delete for an unknown ID is ignored, as is any record whose responseKind stayed -1.
		XmlNode tagPAYEETRNRS= tagPAYEESYNCRS.firstChild;
		while (tagPAYEETRNRS != null) {
			if (tagPAYEETRNRS.tagName.equals("PAYEETRNRS")) {
				PayeeRecord payee= new PayeeRecord(this, tagPAYEETRNRS);
				int index= -1;
				for (int i= 0; i < size(); i++) {
					if (get(i).payeeListId.equals(payee.payeeListId)) {
						index= i;
						break;
					}
				}
				if (index < 0) {
					if ((payee.responseKind == 0) || (payee.responseKind == 1)) {
						add(payee);
					}
				} else {
					if ((payee.responseKind == 0) || (payee.responseKind == 1)) {
						set(index, payee);
					} else if (payee.responseKind == 2) {
						remove(index);
					}
				}
			}
			tagPAYEETRNRS= tagPAYEETRNRS.nextSibling;
		}

		Collections.sort(this, comparator);

		return true;
	}

	/**
	 * onProcess looks up the service and notes whether its refresh task has completed. doRun runs
	 * that refresh first if needed, then fetches, with a title that depends on whether the token
	 * is "0". onSuccessCallback merges the result into this list.
	 */
	public final VoidTask syncTask = new VoidTask() {
		XmlNode result;
		BillPayService billPayService;
		boolean upToDate;

		@Override
		protected void onProcess() {
			billPayService = Android.injector.getInstance(BillPayService.class);
			upToDate = billPayService.getRefreshTask().isCompleted();
		}

		@Override
		protected void doRun() {
			if (! upToDate)
				billPayService.getRefreshTask().execute();

			result = OfxClient.fetch(
					Android.getString("0".equals(token) ?R.string.titleLoadingPayeeList :R.string.titleSyncPayeeList),
					PayeeList.this.getSettings().getValue(3),
					buildSyncRequest());	
		}
		@Override
		protected void onSuccessCallback() {
			parseSyncResponse(result);
		}
	};

	/**
	 * On success the token goes back to "0", so the next sync reloads the whole list. billPaySync
	 * is invalidated whether or not the request succeeded.
	 */
	public boolean addPayee(PayeeRecord payee) {
		XmlNode root = OfxClient.fetch(
				Android.getString(R.string.titleAddingPayee),
				getSettings().getValue(3),
				buildAddRequest(payee));
		boolean result= isSuccessResponse(root);
		if (result) {
			token= "0";
		}
		
		session.billPaySync.invalidate();

		return result;
	}

	/**
	 * Unlike addPayee, this leaves the token unchanged, so the next sync uses the stored token.
	 */
	public boolean deletePayee(PayeeRecord payee) {
		XmlNode root = OfxClient.fetch(Android.getString(R.string.titleDeletingPayee),
				getSettings().getValue(3),
				buildDeleteRequest(payee));
		session.billPaySync.invalidate();

		return isSuccessResponse(root);
	}

	public boolean updatePayee(PayeeRecord template, PayeeRecord payee) {
		XmlNode root = OfxClient.fetch(Android.getString(R.string.titleUpdatingPayee),
				getSettings().getValue(3),
				buildModifyRequest(template, payee));
		session.billPaySync.invalidate();

		return isSuccessResponse(root);
	}

	/**
	 * A linear scan that returns the first record with an equal payeeListId, or null.
	 */
	public PayeeRecord findById(String listId) {
		for (PayeeRecord payee : this)
			if (payee.payeeListId.equals(listId))
				return payee;
		return null;
	}

	private String buildAddRequest(PayeeRecord payee) {
		return OfxRequestBuilder2.buildHeader(getSettings()) +
				String.format(TRN_TEMPLATE,
						OfxRequestBuilder2.buildSignon(session),
						OfxUtil.newRequestId(),
						buildPayeeRq(getSettings(), payee));
	}

	static String buildPayeeRq(BaseProfile settings, PayeeRecord payee) {
		return "<PAYEERQ>" + CRLF +
				buildPayeeXml(settings, payee.payee) + CRLF +
				"<PAYACCT>" + OfxUtil.escapeXml(payee.payAcct) + CRLF +
				"</PAYEERQ>";
	}

	private String buildDeleteRequest(PayeeRecord payee) {
		return OfxRequestBuilder2.buildHeader(getSettings()) +
				String.format(TRN_TEMPLATE,
						OfxRequestBuilder2.buildSignon(session),
						OfxUtil.newRequestId(), buildDeleteBody(payee));
	}

	private static String buildDeleteBody(PayeeRecord payee) {
		return "<PAYEEDELRQ><PAYEELSTID>" + payee.payeeListId +
				"</PAYEEDELRQ>";
	}

	private String buildModifyRequest(PayeeRecord template, PayeeRecord payee) {
		return OfxRequestBuilder2.buildHeader(getSettings()) +
				String.format(TRN_TEMPLATE,
						OfxRequestBuilder2.buildSignon(session),
						OfxUtil.newRequestId(),
						buildModifyBody(getSettings(), template, payee));
	}

	private static String buildModifyBody(BaseProfile settings, PayeeRecord template, PayeeRecord payee) {
		return "<PAYEEMODRQ><PAYEELSTID>" + template.payeeListId + CRLF +
				buildPayeeXml(settings, payee.payee) + CRLF +
				"<PAYACCT>" + OfxUtil.escapeXml(payee.payAcct) + CRLF +
				"</PAYEEMODRQ>";
	}

	/**
	 * Returns false for a null root and throws if PAYEETRNRS is missing. It is true only when the
	 * OfxStatus code is 0.
	 */
	private static boolean isSuccessResponse(XmlNode root) {
		if (root == null) {
			return false;
		}

		XmlNode tagResult= root.findDescendant("PAYEETRNRS");
		if (tagResult == null) {
			throw new AppRuntimeException("PAYEETRNRS");
		}

		return new OfxStatus(tagResult).code == 0;
	}

	/**
	 * address2, address3 and country must be non-null, because isEmpty() is called on them. ADDR3
	 * is only considered inside the ADDR2 branch, so it is left out whenever address2 is empty.
	 * The nickname follows the same show-nickname setting as the comparator. AS.PAYEETYPE is
	 * written only when the profile is dirty and a type is set, and it is the only tag here
	 * written with a closing tag.
	 */
	static String buildPayeeXml(BaseProfile settings, Payee payee) {
		return  "<PAYEE>" +
				"<NAME>" + OfxUtil.escapeXml(payee.name) + CRLF +
				"<ADDR1>" + OfxUtil.escapeXml(payee.address1) + CRLF +
				(payee.address2.isEmpty() ? "" :
						"<ADDR2>" + OfxUtil.escapeXml(payee.address2) +
								(payee.address3.isEmpty() ? "" :
										"<ADDR3>" + OfxUtil.escapeXml(payee.address3)
								)) +
				"<CITY>" + OfxUtil.escapeXml(payee.city) + CRLF +
				"<STATE>" + OfxUtil.escapeXml(payee.state) + CRLF +
				"<POSTALCODE>" + OfxUtil.escapeXml(payee.postalCode) + CRLF +
				(payee.country.isEmpty() ? "" :
						"<COUNTRY>" + OfxUtil.escapeXml(payee.country)) +
				"<PHONE>" + OfxUtil.escapeXml(payee.phone) + CRLF +
				(settings.settings.showPayeeNickname && StringUtils.isNotBlank(payee.nickname) ? "<ORCC.NICKNAME>" + OfxUtil.escapeXml(payee.nickname) + CRLF : "" )+
				(settings.isDirty && payee.payeeType != null ?
				"<AS.PAYEETYPE>" + OfxUtil.escapeXml(payee.payeeType.name()) + "</AS.PAYEETYPE>" : "")+
				"</PAYEE>";
	}
}
