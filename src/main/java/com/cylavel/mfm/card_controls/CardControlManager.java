/*
 * Wraps the card-control web service for one member and keeps the results in memory for the
 * screens. The loader tasks (settingsLoader, cardsLoader, travelsLoader) fetch JSON, parse it in
 * doRun, and only then refill the private card, travel, state and country lists in
 * onSuccessCallback; callers read them through unmodifiable views. The action methods post a
 * request, pass the reply through parseResponse to turn service errors into exceptions, and then
 * patch or reload the cached lists on the main thread. Settings must be loaded before the feature
 * checks, destination lookups and optional travel fields can report anything but false, null or
 * the built-in default country.
 */
package com.cylavel.mfm.card_controls;

import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.CodeNamePair;
import com.cylavel.mfm.MwRestClient;
import com.cylavel.mfm.MwResponse;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.ServiceStatus;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.card_controls.json.AvailableFeature;
import com.cylavel.mfm.card_controls.json.BillingAddress;
import com.cylavel.mfm.card_controls.json.Card;
import com.cylavel.mfm.card_controls.json.CardEntityResponse;
import com.cylavel.mfm.card_controls.json.CardType;
import com.cylavel.mfm.card_controls.json.CardsResponse;
import com.cylavel.mfm.card_controls.json.Destination;
import com.cylavel.mfm.card_controls.json.Settings;
import com.cylavel.mfm.card_controls.json.SettingsResponse;
import com.cylavel.mfm.card_controls.json.Travel;
import com.cylavel.mfm.card_controls.json.TravelResponse;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

@MemberScoped
public class CardControlManager extends MwRestClient {
	/**
	 * parseResponse turns a reply with this code into a ServiceException, as it does for the two
	 * codes below.
	 */
	static final int ERROR_CODE_NOT_ALLOWED = 40301;
	private static final Log2 LOG = Log2.LogFactory.create();
	public static final Integer ERROR_CODE_ALT_ONE = 41701;
	private static final Integer ERROR_CODE_ALT_TWO = 40001;
	/**
	 * Fallback country used until settings arrive; settingsLoader swaps in the country from the
	 * settings list whose code matches this code, ignoring case.
	 */
	public static final CodeNamePair<String> DEFAULT_COUNTRY;

	static {
		DEFAULT_COUNTRY = new CodeNamePair<String>();
		DEFAULT_COUNTRY.code = "USA";
		DEFAULT_COUNTRY.name = "USA";
	}

	/**
	 * Null until settingsLoader succeeds; each feature check reads it into a local and treats null
	 * as disabled.
	 */
	private Settings settings;
	/**
	 * Written by both settingsLoader and cardsLoader, so whichever finishes last decides
	 * isCardActivationEnabled.
	 */
	private boolean hasInactiveCards;

	/**
	 * Mutable backing list; only this class changes it, while the public cards view shows its
	 * current contents without a copy.
	 */
	private final List<Card> cardList = new ArrayList<>();
	public final List<Card> cards = Collections.unmodifiableList(cardList);
	private final List<Travel> travelList = new ArrayList<>();
	final List<Travel> travels = Collections.unmodifiableList(travelList);
	private final List<CodeNamePair<String>> stateList = new ArrayList<>();
	final List<CodeNamePair<String>> states = Collections.unmodifiableList(stateList);
	private final List<CodeNamePair<String>> countryList = new ArrayList<>();
	final List<CodeNamePair<String>> countries = Collections.unmodifiableList(countryList);

	/**
	 * Starts as the DEFAULT_COUNTRY constant and only changes to a match from the loaded country
	 * list, so it is never null.
	 */
	@Nonnull
	private CodeNamePair<String> defaultCountry = DEFAULT_COUNTRY;

	/**
	 * The service name passed to MwRestClient is the only setup; all state starts empty until a
	 * loader runs.
	 */
	@Inject
	private CardControlManager() {
		super("CardControlService");
	}

	/**
	 * Replaces the whole travel list with the server's copy and sorts it by begin date, then end
	 * date, then travelId; two trips starting the same day are ordered by which ends first.
	 */
	private void replaceTravels(List<Travel> replaceWith) {
		travelList.clear();
		travelList.addAll(replaceWith);
		Collections.sort(travelList, new Comparator<Travel>() {
			@Override
			public int compare(Travel left, Travel right) {
				int result = left.beginDateUtc.compareTo(right.beginDateUtc);
				if(result == 0) {
					result = left.endDateUtc.compareTo(right.endDateUtc);
					if(result == 0) {
						result = left.travelId.compareTo(right.travelId);
					}
				}
				return result;
			}
		});
	}

	public Settings getSettings() {
		return settings;
	}

	/**
	 * Does nothing when no card has this id.
	 */
	void removeCardById(String cardId) {
		Card card = findCard(cardId);
		if(card != null) {
			cardList.remove(card);
		}
	}

	/**
	 * doRun only fetches and parses; the shared fields are written in onSuccessCallback, so a
	 * failed fetch leaves the previous settings and lists untouched.
	 */
	public final VoidTask settingsLoader = new VoidTask() {
		SettingsResponse response;

		@Override
		protected void doRun() {
			String json = getText(null, "settings");
			response = parseResponse(json, SettingsResponse.class);
		}

		@Override
		protected void onSuccessCallback() {
			settings = response.settings;
			hasInactiveCards = settings.hasInactiveCards;
			// States and countries are each cleared, refilled and sorted by name, so pickers list
			// them alphabetically.
			stateList.clear();
			stateList.addAll(settings.states);
			Collections.sort(stateList, CodeNamePair.NAME_COMPARATOR);
			countryList.clear();
			countryList.addAll(settings.countries);
			Collections.sort(countryList, CodeNamePair.NAME_COMPARATOR);
			// The first country whose code equals DEFAULT_COUNTRY.code ignoring case becomes
			// defaultCountry; if none matches, the previous value is kept.
			for(CodeNamePair<String> nextCountry : countryList) {
				if (nextCountry.code.equalsIgnoreCase(DEFAULT_COUNTRY.code)) {
					defaultCountry = nextCountry;
					break;
				}
			}
		}
	};

	@Nonnull
	CodeNamePair<String> getDefaultCountry() {
		return defaultCountry;
	}

	/**
	 * Finds the state or country whose code or name matches the {@link Destination}.
	 * States are checked first, then countries, then the default country.
	 * @return Nullable CodeNamePair
	 */
	@Nullable
	CodeNamePair<String> matchDestination(Destination destination) {
		if (destination.state != null) {
			for (CodeNamePair<String> state : states) {
				if (state.code.equals(destination.state)
						|| state.name.equalsIgnoreCase(destination.state)) {
					return state;
				}
			}
		}
		for (CodeNamePair<String> country : countries) {
			if (country.code.equals(destination.country)
					|| country.name.equalsIgnoreCase(destination.country)) {
				return country;
			}
		}
		// This last check matters when the country list is empty or lacks the default country,
		// such as before settings have loaded.
		CodeNamePair<String> defaultCountry = getDefaultCountry();
		if (defaultCountry.code.equals(destination.country)
				|| defaultCountry.name.equalsIgnoreCase(destination.country)) {
			return defaultCountry;
		}
		return null;
	}

	boolean isScheduleTravelTabEnabled() {
		Settings settings = this.settings;
		return settings != null && settings.newTravelAsTab;
	}

	boolean isMyCardsEnabled() {
		Settings settings = this.settings;
		return settings != null && settings.hasCardManagement;
	}

	boolean isTravelManagementEnabled() {
		Settings settings = this.settings;
		return settings != null && settings.hasTravelManagement;
	}

	boolean isTravelPurposeEnabled() {
		Settings settings = this.settings;
		return settings != null && settings.hasTravelPurpose;
	}

	boolean isPreferredContactEnabled() {
		Settings settings = this.settings;
		return settings != null && settings.hasTravelPreferredContact;
	}

	boolean isAuthorizedContactEnabled() {
		Settings settings = this.settings;
		return settings != null && settings.hasTravelAuthorizedContact;
	}

	/**
	 * True only when travel management is enabled in settings and at least one loaded card lists
	 * the TRAVEL feature; with no cards it is false.
	 */
	boolean isTravelEnabled() {
		if(isTravelManagementEnabled()) {
			for (Card next : cardList) {
				if (next.availableFeaturesIds.contains(AvailableFeature.TRAVEL)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isCardActivationEnabled() {
		return this.hasInactiveCards;
	}

	/**
	 * Linear search by id; id must not be null because equals is called on it.
	 */
	@Nullable
	Card findCard(String id) {
		for (Card next : cardList) {
			if (id.equals(next.id)) {
				return next;
			}
		}
		return null;
	}

	/**
	 * Keeps the card's position and does not re-sort; an id that is not in the list is ignored.
	 */
	private void replaceCard(Card replaceWith) {
		Card current = this.findCard(replaceWith.id);
		if (current != null) {
			this.cardList.set(this.cardList.indexOf(current), replaceWith);
		}
	}

	/**
	 * Replaces the card list wholesale, sorts it with Card.DEFAULT_COMPARATOR, and takes
	 * hasInactiveCards from this response.
	 */
	public final VoidTask cardsLoader = new VoidTask() {
		CardsResponse response;

		@Override
		protected void doRun() {
			String json = getText(ServiceStatus.CC_GET_CARDS, "Cards");
			response = parseResponse(json, CardsResponse.class);
		}

		@Override
		protected void onSuccessCallback() {
			CardControlManager.this.cardList.clear();
			CardControlManager.this.cardList.addAll(response.cards);
			Collections.sort(CardControlManager.this.cardList, Card.DEFAULT_COMPARATOR);
			CardControlManager.this.hasInactiveCards = response.hasInactiveCards;
		}
	};

	public final VoidTask travelsLoader = new VoidTask() {
		TravelResponse response;

		@Override
		protected void doRun() {
			String json = getText(ServiceStatus.CC_GET_TRAVELS, "Travels");
			response = parseResponse(json, TravelResponse.class);
		}

		@Override
		protected void onSuccessCallback() {
			replaceTravels(response.allTravelNotifications);
		}
	};

	/**
	 * The fields are nested under an Arguments object; the reply is only checked for errors and no
	 * cached state changes.
	 */
	void activateCard(String cardNumber,
					  String ssn,
					  String cvv2,
					  String pin) {
		final JsonBuilder body = new JsonBuilder()
				.put("Arguments", new JsonBuilder()
						.put("CardNumber", cardNumber)
						.put("Cvv2", cvv2)
						.put("Pin", pin)
						.put("Ssn", ssn));
		final String responseText = postTextWith(ServiceStatus.CC_ACTIVATE_CARD, "ActivateCard", body);
		checkMwResponse(responseText);
	}

	void updateBillingAddress(String cardId, BillingAddress billingAddress) {
		JsonBuilder body = new JsonBuilder()
				.put("BillingAddress", new JsonBuilder()
						.put("City", billingAddress.city)
						.put("Country", billingAddress.country)
						.put("Line1", billingAddress.line1)
						.put("Line2", billingAddress.line2)
						.put("Phone", billingAddress.phone)
						.put("State", billingAddress.state)
						.put("Zip", billingAddress.zip));
		final String endpoint = "Cards/" + cardId + "/BillingAddress";
		final String responseText = postTextWith(ServiceStatus.CC_UPDATE_BILLING_ADDRESS, endpoint, body);
		// The parsed card is not used here; parsing only raises service errors, and the card list
		// is then refreshed by running cardsLoader again.
		parseResponse(responseText, CardEntityResponse.class);
		cardsLoader.executeLatest();
	}

	void setPin(final String cardId, final String ssn, final String cvv2, final String pin) {
		final JsonBuilder requestBody = new JsonBuilder()
						.put("Cvv2", cvv2)
						.put("Pin", pin)
						.put("Ssn",ssn);
		final String endpoint = "Cards/" + cardId + "/SetPin";
		final String responseText = postTextWith(ServiceStatus.CC_SET_PIN, endpoint, requestBody);
		checkMwResponse(responseText);
	}

	/**
	 * Like the other card actions, this throws on an error reply and leaves the cached card list
	 * as it was.
	 */
	void reorderNewCard(String cardId) {
		final String endpoint = "Cards/" + cardId + "/ReorderNew";
		final String json = postText(ServiceStatus.CC_UPDATE_MARK_AS_LOST_AND_REORDER, endpoint);
		checkMwResponse(json);
	}

	void reorderSameCard(String cardId) {
		final String endpoint = "Cards/" + cardId + "/ReorderSame";
		final String json = postText(ServiceStatus.CC_REORDER_SAME, endpoint);
		checkMwResponse(json);
	}

	void markLost(String cardId) {
		final String endpoint = "Cards/" + cardId + "/MarkLost";
		final String json = postText(ServiceStatus.CC_UPDATE_MARK_AS_LOST_WITHOUT_REORDERING, endpoint);
		checkMwResponse(json);
	}

	void updateDailyLimit(String cardId, double dailyLimit) {
		final String endpoint = "Cards/" + cardId + "/Limits";
		final JsonBuilder body = new JsonBuilder().put("DailyLimit", dailyLimit);
		final String responseText = postTextWith(ServiceStatus.CC_UPDATE_DAILY_LIMIT, endpoint, body);
		final CardEntityResponse response = parseResponse(responseText, CardEntityResponse.class);
		final Card card = response.cardEntity;
		// The returned card replaces the cached one on the main thread, and this call blocks until
		// that is done.
		ViewUtils.runOnMainThreadAndWait(new Runnable() {
			@Override
			public void run() {
				replaceCard(card);
			}
		});
	}

	/**
	 * The server replies with the updated card, which replaces the cached one; the list is
	 * re-sorted because the new status may move the card under Card.DEFAULT_COMPARATOR.
	 */
	void setCardEnabled(String cardId, final boolean isEnabled) {
		String relativeEndpoint = "Cards/" + cardId + "/Status";
		JsonBuilder body = new JsonBuilder().put("Status", isEnabled);
		String responseText = postTextWith(isEnabled ? ServiceStatus.CC_ENABLE_CARD : ServiceStatus.CC_DISABLE_CARD, relativeEndpoint, body);
		final CardEntityResponse response = parseResponse(responseText, CardEntityResponse.class);
		final Card card = response.cardEntity;
		ViewUtils.runOnMainThreadAndWait(new Runnable() {
			@Override
			public void run() {
				CardControlManager.this.replaceCard(card);
				Collections.sort(CardControlManager.this.cardList, Card.DEFAULT_COMPARATOR);
			}
		});
	}

	/**
	 * A travel without a travelId is sent to Add, any other to Modify. Begin and end dates are
	 * sent as midnight UTC in ISO form; purpose and contact blocks are added only when their
	 * settings flag is on and the value is set. The reply holds the full travel list, which
	 * replaces the cache.
	 */
	void saveTravel(Travel travel, @Nullable String ssn, @Nullable String cvv2) {
		final String relativeEndpoint;
		final ServiceStatus serviceStatus;
		if (travel.travelId == null) {
			relativeEndpoint = "Travels/Add";
			serviceStatus = ServiceStatus.CC_ADD_TRAVEL;
		} else {
			relativeEndpoint = "Travels/Modify";
			serviceStatus = ServiceStatus.CC_MODIFY_TRAVEL;
		}
		final Collection<JsonBuilder> destinations = new ArrayList<>();
		for (Destination d : travel.destinations) {
			destinations.add(new JsonBuilder()
					.put("Country", d.country)
					.put("State", d.state));
		}
		JsonBuilder body = new JsonBuilder()
				.put("BeginDateUtc", travel.beginDateUtc.toDateTimeAtStartOfDay(org.joda.time.DateTimeZone.UTC).toString())
				.put("EndDateUtc", travel.endDateUtc.toDateTimeAtStartOfDay(org.joda.time.DateTimeZone.UTC).toString())
				.put("Destinations", destinations)
				.put("CardIds", travel.cardIds)
				.put("TravelId", travel.travelId)
				.put("Ssn", ssn)
				.put("Cvv2", cvv2);
		if (isTravelPurposeEnabled() && travel.purpose != null) {
			body.put("Purpose", travel.purpose);
		}
		if (isPreferredContactEnabled() && travel.preferredContact != null) {
			body.put("PreferredContact", new JsonBuilder()
					.put("Phone", travel.preferredContact.phone)
					.put("Email", travel.preferredContact.email)
					.put("Note", travel.preferredContact.note));
		}
		if (isAuthorizedContactEnabled() && travel.authorizedContact != null) {
			body.put("AuthorizedContact", new JsonBuilder()
					.put("FirstName", travel.authorizedContact.firstName)
					.put("LastName", travel.authorizedContact.lastName)
					.put("Phone", travel.authorizedContact.phone)
					.put("RelationToCardHolder", travel.authorizedContact.relationToCardHolder)
					.put("ContactReason", travel.authorizedContact.contactReason)
					.put("ContactReasonText", travel.authorizedContact.contactReasonText));
		}
		String responseText = this.postTextWith(serviceStatus, relativeEndpoint, body);
		final TravelResponse response = parseResponse(responseText, TravelResponse.class);
		ViewUtils.runOnMainThreadAndWait(new Runnable() {
			@Override
			public void run() {
				CardControlManager.this.replaceTravels(response.allTravelNotifications);
			}
		});
	}

	/**
	 * Only the travelId is sent; the reply's full travel list replaces the cached one on the main
	 * thread.
	 */
	void cancelTravel(Travel travel) {
		JsonBuilder body = new JsonBuilder()
				.put("TravelId", travel.travelId);
		String responseText = postTextWith(ServiceStatus.CC_CANCEL_TRAVEL, "Travels/Delete", body);
		final TravelResponse response = parseResponse(responseText, TravelResponse.class);
		ViewUtils.runOnMainThreadAndWait(new Runnable() {
			@Override
			public void run() {
				CardControlManager.this.replaceTravels(response.allTravelNotifications);
			}
		});
	}

	/**
	 * A country name match, ignoring case, gives a Destination with only the country code;
	 * otherwise the name is tried as a state, and null or empty input gives null.
	 */
	@Nullable
	Destination findCountryDestination(@Nullable String countryName) {
		if (StringUtils.isEmpty(countryName)){
			return null;
		}
		for (CodeNamePair<String> country : countries) {
			if (country.name.equalsIgnoreCase(countryName)) {
				Destination result = new Destination();
				result.country = country.code;
				return result;
			}
		}
		return findStateDestination(countryName);
	}

	/**
	 * A matching state yields the default country's code plus the state code, so states always
	 * belong to the default country.
	 */
	@Nullable
	Destination findStateDestination(@Nullable String stateName) {
		if (StringUtils.isEmpty(stateName)){
			return null;
		}
		for (CodeNamePair<String> country : states) {
			if (country.name.equalsIgnoreCase(stateName)) {
				Destination result = new Destination();
				result.country = getDefaultCountry().code;
				result.state = country.code;
				return result;
			}
		}
		return null;
	}

	/**
	 * Without a state, gives the country's name, or the raw code if it is not in the list. With a
	 * state, gives the state name (or raw code) prefixed by the default country name unless it
	 * already contains it; with default name "USA" and state "Ohio" the result is "USA Ohio".
	 */
	@Nullable
	CharSequence describeDestination(@Nullable Destination destination) {
		if (destination == null) {
			return null;
		}
		CodeNamePair<String> country = getCountryForDestination(destination);
		if (destination.state == null) {
			return country == null ? destination.country : country.name;
		}
		CodeNamePair<String> state = getStateForDestination(destination);
		String stateName = state == null ? destination.state : state.name;
		String result = StringUtils.containsIgnoreCase(stateName, getDefaultCountry().name)
				? stateName
				: getDefaultCountry().name + " " + stateName;
		return result;
	}

	@Nullable
	private CodeNamePair<String> getCountryForDestination(@Nullable Destination destination) {
		if (destination != null) {
			for (CodeNamePair<String> country : countries) {
				if (country.code.equals(destination.country)) {
					return country;
				}
			}
		}
		return null;
	}

	@Nullable
	private CodeNamePair<String> getStateForDestination(@Nullable Destination destination) {
		if (destination != null) {
			for (CodeNamePair<String> state : states) {
				if (state.code.equals(destination.state)) {
					return state;
				}
			}
		}
		return null;
	}

	/**
	 * requestedCards is both input and output: it comes in holding ids already enrolled and leaves
	 * holding the ids enrolled afterwards. When checked, enabled Visa cards stay or are newly
	 * enrolled, and disabled ones are de-enrolled. Every id left in failed is de-enrolled. An id
	 * stays selected when de-enrolling it fails. With cards A and B enabled and requested {A}, A
	 * is kept, B is enrolled, and the result is {A, B}.
	 */
	public void selectCardsForEnrollment(boolean itChecked, Set<String> requestedCards) {
		if(!cardsLoader.isCompleted()){
			cardsLoader.execute();
		}
		final List<Card> cards = new ArrayList<>();
		// The cards are copied on the main thread so the loop below works on a snapshot while it
		// makes network calls.
		ViewUtils.runOnMainThreadAndWait(new Runnable() {
			@Override
			public void run() {
				cards.addAll(CardControlManager.this.cards);
			}
		});
		Set<String> failed = new HashSet<>(requestedCards);
		requestedCards.clear();
		final Set<String> selected = requestedCards;
		if (itChecked) {
			for (Card card : cards) {
				if (card.cardType != CardType.VISA) {
					continue;
				}
				if (failed.contains(card.id)) {
                    if (card.isCardEnabled) {
                        selected.add(card.id);
                    } else {
                        if (!enrollVisaCard(card.id, false)) {
                            selected.add(card.id);
                        }
                    }
					failed.remove(card.id);
				} else {
                    if (card.isCardEnabled) {
                        if (enrollVisaCard(card.id, true)) {
                            selected.add(card.id);
                        }
                    }
				}
			}
		}
		// Holds ids that were requested but not handled above: non-Visa cards, cards not in the
		// list, or every id when unchecked.
		for (String nextCard : failed) {
			if (!enrollVisaCard(nextCard, false)) {
				selected.add(nextCard);
			}
		}
	}

	/**
	 * Returns true only when the reply's severity is exactly Info; error replies and any
	 * exception, including those from parseResponse, are logged and give false instead of being
	 * thrown.
	 */
	private boolean enrollVisaCard(String cardId, boolean enroll) {
		try {
			JsonBuilder body = new JsonBuilder().put("CardId", cardId);
			String endpoint = "Visa/MLC/" + (enroll ? "Enroll" : "Deenroll");
			String responseText = postTextWith(null, endpoint, body);
			MwResponse response = parseResponse(responseText, MwResponse.class);
			if (response.messageSeverity.equals("Info")) {
				LOG.info((enroll ? "Enroll" : "Deenroll") + " " + cardId);
				return true;
			}
			LOG.error(response.message + (StringUtils.isBlank(response.details) ? "" : " " + response.details));
		} catch (Exception e) {
			LOG.error(e);
		}
		return false;
	}

	/**
	 * Parses only for the error checks in parseResponse; the result is discarded.
	 */
	private static void checkMwResponse(@Nullable String responseText) {
		parseResponse(responseText, MwResponse.class);
	}

	/**
	 * Only MwResponse instances are checked: the listed error codes become a ServiceException
	 * carrying the code, and any other severity than Info, ignoring case, becomes a
	 * RuntimeException with the message. Replies of other types are returned without a check.
	 */
	private static <T> T parseResponse(@Nullable String responseText, Class<T> clazz) {
		T response = fromJson(responseText, clazz);
		if (response instanceof MwResponse) {
			MwResponse mwResponse = (MwResponse) response;
			if (mwResponse.apiErrorCode == ERROR_CODE_ALT_ONE
					|| mwResponse.apiErrorCode == ERROR_CODE_NOT_ALLOWED
					|| mwResponse.apiErrorCode == ERROR_CODE_ALT_TWO) {
				throw new ServiceException(mwResponse.apiErrorCode, mwResponse.message);
			} else {
				if (!"Info".equalsIgnoreCase(mwResponse.messageSeverity)) {
					throw new RuntimeException(mwResponse.message);
				}
			}
		}
		return response;
	}
}
