/*
 * Holds one claim through the wizard: public fields that loader tasks fill in their success
 * callbacks and that screens read or edit, plus a private set of selected transaction ids. The
 * selection changes through addTransaction and removeTransaction, which refresh the current
 * screen, or through setTransactionIds when the server's selection is applied. Because the object
 * outlives a single claim, reset must run before a new claim starts.
 */
package com.cylavel.mfm.claims_center;

import android.location.Location;

import com.cylavel.common.android.context.ActivityState;
import com.cylavel.mfm.CodeNamePair;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.claims_center.json.CardDeliveryOption;
import com.cylavel.mfm.claims_center.json.CardOption;
import com.cylavel.mfm.claims_center.json.ClaimCard;
import com.cylavel.mfm.claims_center.json.ClaimContact;
import com.cylavel.mfm.claims_center.json.ClaimDraftTransaction;
import com.cylavel.mfm.claims_center.json.ClaimReason;
import com.cylavel.mfm.claims_center.json.ClaimTransactionClaim;
import com.cylavel.mfm.claims_center.json.ClaimUserInfo;
import com.cylavel.mfm.claims_center.json.ContactMethodType;
import com.cylavel.mfm.claims_center.json.TransactionStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The claim being built by the draft wizard, shared by its screens for the member session. The
 * loaders fill it from the server and the screens edit it. The selected transactions are kept as
 * ids, in the order they were added.
 */
@MemberScoped
public class ClaimDraft {
	public String draftId;
	public ClaimReason reason;
	public List<ClaimReason> reasons;
	/**
	 * The transactions that can be disputed, or, once the draft is loaded for review, the
	 * draft's own.
	 */
	public List<ClaimDraftTransaction> transactions = new ArrayList<>();
	/**
	 * ClaimDraftLoader fills this from the same objects as transactions, keyed by id, so the two
	 * stay in step.
	 */
	public Map<String, ClaimTransactionClaim> transactionsById = new HashMap<>();
	/**
	 * Null until loaded, and again once submitted.
	 */
	public Map<String, TransactionStatement> statements;
	public List<ClaimCard> cards;
	public List<CodeNamePair<String>> cardStatuses;
	public List<CardDeliveryOption> deliveryOptions;
	/**
	 * Starts as an empty map and is kept non-null by reset and CardOptionsLoader, so lookups per
	 * card never need a null check.
	 */
	public Map<String, CardOption> cardOptions = new HashMap<>();
	/**
	 * The member's address, shown for delivery by mail.
	 */
	public ClaimUserInfo addresses;
	public List<ClaimUserInfo> users;
	public ClaimContact contact;
	public List<CodeNamePair<ContactMethodType>> contactMethods;
	public String caseId;
	public Location location;
	public boolean prosecuteConfirmed;

	/**
	 * The set drops duplicates and keeps insertion order: adding a, then b, then a again leaves
	 * [a, b].
	 */
	private final Set<String> transactionIds = new LinkedHashSet<>();

	/**
	 * Starts a new claim: everything chosen or loaded before is dropped.
	 */
	public void reset() {
		draftId = null;
		reason = null;
		reasons = null;
		// Fresh collections are assigned rather than cleared, so lists and maps handed out earlier
		// are left unchanged.
		transactions = new ArrayList<>();
		transactionsById = new HashMap<>();
		statements = null;
		cards = null;
		cardStatuses = null;
		deliveryOptions = null;
		cardOptions = new HashMap<>();
		addresses = null;
		users = null;
		contact = null;
		contactMethods = null;
		caseId = null;
		location = null;
		prosecuteConfirmed = false;
		// The set is final, so it is cleared in place instead.
		transactionIds.clear();
	}

	/**
	 * The wizard goes on once a transaction is selected.
	 */
	public boolean canContinue() {
		// Same as hasTransactions.
		return hasTransactions();
	}

	public boolean hasTransactions() {
		return !transactionIds.isEmpty();
	}

	public boolean containsTransaction(String transactionId) {
		return transactionIds.contains(transactionId);
	}

	/**
	 * Adding or removing a transaction refreshes the screen, whose Continue depends on the selection.
	 */
	public void addTransaction(String transactionId) {
		transactionIds.add(transactionId);
		ActivityState.refresh();
	}

	public void removeTransaction(String transactionId) {
		transactionIds.remove(transactionId);
		ActivityState.refresh();
	}

	public List<String> getTransactionIds() {
		// A copy in the order of addition, so callers cannot change the selection without going
		// through the methods that refresh.
		return new ArrayList<>(transactionIds);
	}

	/**
	 * Replaces the selection, as the server has it.
	 */
	void setTransactionIds(List<String> ids) {
		// Duplicates in ids collapse to one entry, ids must not be null, and unlike add and remove
		// this does not refresh the screen.
		transactionIds.clear();
		transactionIds.addAll(ids);
	}
}
