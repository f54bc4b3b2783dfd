/*
 * Wraps the claims-center REST endpoints as package-private calls, so only classes in
 * claims_center, such as the tasks, reach them. Every call goes through get or post. These parse
 * the reply into the given response type and pass it through checkSuccess. Writes that return no
 * data still go through that check, so a failed save throws and does not return quietly. Calls on
 * an existing draft put the draft id in the path and, for posts, in the body too.
 */
package com.cylavel.mfm.claims_center;

import android.location.Location;

import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.StringStatusResponse;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.claims_center.json.CardOption;
import com.cylavel.mfm.claims_center.json.CardOptionsRequest;
import com.cylavel.mfm.claims_center.json.CardOptionsResponse;
import com.cylavel.mfm.claims_center.json.ClaimContact;
import com.cylavel.mfm.claims_center.json.ContactMethodRequest;
import com.cylavel.mfm.claims_center.json.ContactMethodsResponse;
import com.cylavel.mfm.claims_center.json.CreateClaimDraftResponse;
import com.cylavel.mfm.claims_center.json.GetCardsResponse;
import com.cylavel.mfm.claims_center.json.GetClaimResponse;
import com.cylavel.mfm.claims_center.json.GetClaimsResponse;
import com.cylavel.mfm.claims_center.json.JointAccountListResponse;
import com.cylavel.mfm.claims_center.json.StatementsGetResponse;
import com.cylavel.mfm.claims_center.json.SubmittedClaimResponse;
import com.cylavel.mfm.claims_center.json.TransactionStatement;
import com.cylavel.mfm.claims_center.json.TransactionsGetResponse;
import com.cylavel.mfm.claims_center.json.UserInfoResponse;
import com.cylavel.mfm.claims_center.json.UserStatements;
import com.cylavel.mfm.claims_center.json.ClaimSummaryResponse;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * The claims-center endpoints: the member's cases, and the claim draft built by the wizard. Every
 * response must carry Status "Success"; any other status raises a ServiceException with the
 * server message. Calls run on the calling thread.
 */
@MemberScoped
public class ClaimsCenterService extends MwRestClient {

	@Inject
	ClaimsCenterService() {
		super("ClaimsCenterService");
	}

	GetClaimsResponse getCases() {
		return get("Cases", GetClaimsResponse.class);
	}

	GetClaimResponse getCase(String caseId) {
		return get("Cases/" + caseId, GetClaimResponse.class);
	}

	/**
	 * ClaimReasonsLoader reads the claim reasons from this reply's statements field.
	 */
	StatementsGetResponse getStatements() {
		return get("Statements", StatementsGetResponse.class);
	}

	/**
	 * Creates the draft with the chosen reason, or sets the reason of an existing one when a draft
	 * id is given.
	 */
	CreateClaimDraftResponse createDraft(@Nullable String draftId, String statementId) {
		return post("Drafts", new JsonBuilder()
				.put("DraftId", draftId)
				.put("StatementId", statementId), CreateClaimDraftResponse.class);
	}

	/**
	 * The draft as a case: its transactions carry the disputed amounts.
	 */
	GetClaimResponse getDraft(String draftId) {
		// Uses the same response type as getCase, so a draft can be read like a case.
		return get("Drafts/" + draftId, GetClaimResponse.class);
	}

	/**
	 * The reply carries both the disputable transactions and the ids already selected in the
	 * draft.
	 */
	TransactionsGetResponse getTransactions(String draftId) {
		return get("Drafts/" + draftId + "/Transactions", TransactionsGetResponse.class);
	}

	/**
	 * The StringStatusResponse is parsed only to check the status and is then dropped.
	 */
	void saveTransactions(String draftId, Collection<String> transactionIds) {
		post("Drafts/" + draftId + "/Transactions", new JsonBuilder()
				.put("DraftId", draftId)
				.put("TransactionIds", transactionIds), StringStatusResponse.class);
	}

	/**
	 * DraftLoader treats a null statementOptions in this reply as an empty map.
	 */
	UserStatements getUserStatements(String draftId) {
		return get("Drafts/" + draftId + "/Statements", UserStatements.class);
	}

	/**
	 * The transactions keyed in statementOptions become the draft's transactions.
	 */
	void saveUserStatements(String draftId, String statementId, Map<String, TransactionStatement> statementOptions) {
		// The map is converted by toRequestBody and nested under StatementOptions beside the two
		// ids.
		post("Drafts/" + draftId + "/Statements", new JsonBuilder()
				.put("DraftId", draftId)
				.put("StatementId", statementId)
				.put("StatementOptions", toRequestBody(statementOptions)), StringStatusResponse.class);
	}

	GetCardsResponse getCards(String draftId) {
		return get("Drafts/" + draftId + "/Cards", GetCardsResponse.class);
	}

	CardOptionsResponse getCardOptions(String draftId) {
		return get("Drafts/" + draftId + "/CardOptions", CardOptionsResponse.class);
	}

	void saveCardOptions(String draftId, Map<String, CardOption> cardOptions) {
		// The whole body is a CardOptionsRequest object converted by toRequestBody, not a
		// JsonBuilder.
		post("Drafts/" + draftId + "/CardOptions", toRequestBody(new CardOptionsRequest(draftId, cardOptions)),
				StringStatusResponse.class);
	}

	ClaimSummaryResponse getSummary(String draftId) {
		return get("Drafts/" + draftId + "/Summary", ClaimSummaryResponse.class);
	}

	UserInfoResponse getUserInfo() {
		return get("UserInfo", UserInfoResponse.class);
	}

	JointAccountListResponse getJointAccountMembers() {
		return get("JointAccountMembers", JointAccountListResponse.class);
	}

	ContactMethodsResponse getContactMethods() {
		return get("ContactMethods", ContactMethodsResponse.class);
	}

	void saveContact(String draftId, ClaimContact contact) {
		// The contact is wrapped with the draft id in a ContactMethodRequest, which becomes the
		// body.
		ContactMethodRequest request = new ContactMethodRequest();
		request.draftId = draftId;
		request.contactMethod = contact;
		post("Drafts/" + draftId + "/Contact", toRequestBody(request), StringStatusResponse.class);
	}

	/**
	 * Submits the draft with the given transactions. Without a known location, Location is null.
	 */
	SubmittedClaimResponse submitDraft(String draftId, Collection<String> transactionIds, @Nullable Location location) {
		// A present Location becomes a nested object with Latitude and Longitude in degrees, as
		// Location returns them; none of its other fields are sent.
		return post("Drafts/" + draftId + "/Submit", new JsonBuilder()
				.put("DraftId", draftId)
				.put("TransactionIds", transactionIds)
				.put("Location", location == null ? null : new JsonBuilder()
						.put("Latitude", location.getLatitude())
						.put("Longitude", location.getLongitude())), SubmittedClaimResponse.class);
	}

	/**
	 * Both helpers pass null as the first argument to getText or postTextWith and return the
	 * parsed, checked response, so callers can read its fields.
	 */
	private <T extends StringStatusResponse> T get(String path, Class<T> type) {
		return checkSuccess(fromJson(getText(null, path), type));
	}

	private <T extends StringStatusResponse> T post(String path, JsonBuilder body, Class<T> type) {
		return checkSuccess(fromJson(postTextWith(null, path, body), type));
	}
}
