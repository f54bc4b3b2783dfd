/*
 * Claims task that makes three server calls in doRun and keeps their results in fields, then
 * copies them into the shared ClaimDraft in onSuccessCallback, so doRun itself never writes to the
 * draft. The cards response supplies the cards, the statuses and the delivery options, while the
 * other two calls supply the chosen options and the member's address.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.mfm.claims_center.json.CardOption;
import com.cylavel.mfm.claims_center.json.ClaimUserInfo;
import com.cylavel.mfm.claims_center.json.GetCardsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the cards of the draft's transactions with the statuses and delivery options to choose
 * from, the options already chosen, and the member's address.
 */
@RecordScoped
public class CardOptionsLoader extends ClaimsTask {
	private GetCardsResponse cards;
	private Map<String, CardOption> cardOptions;
	private ClaimUserInfo userInfo;

	public boolean isLoaded() {
		return isCompleted();
	}

	@Override
	protected void doRun() {
		cards = service.getCards(draft.draftId);
		cardOptions = service.getCardOptions(draft.draftId).cardOptions;
		userInfo = service.getUserInfo().userInfo;
	}

	@Override
	protected void onSuccessCallback() {
		draft.cards = cards.cards;
		draft.cardStatuses = cards.cardStatuses;
		draft.deliveryOptions = cards.deliveryOptions;
		// A missing options map becomes an empty one, so screens can look up each card without a
		// null check, as with ClaimDraft's initial map.
		draft.cardOptions = cardOptions == null ? new HashMap<String, CardOption>() : cardOptions;
		draft.addresses = userInfo;
	}
}
