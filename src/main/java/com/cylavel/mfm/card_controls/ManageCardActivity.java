/*
 * Shows a swipeable pager of the cards held by CardControlManager, with the controls for the
 * selected card below it: enable switch, daily limit editor, billing address, lost, reorder and
 * replacement actions, PIN change and travel scheduling. The selection is kept as an id in
 * selectedCardId, so onRefreshViews looks it up again in whatever card list cardService holds. A
 * page swipe updates that id and triggers a refresh, and each refresh rebinds every live card page
 * and every control. Actions run as dialogs and background tasks whose results call back into the
 * current activity through Android.getActivity(). A completed lost or reorder action removes the
 * card locally and closes the screen.
 */
package com.cylavel.mfm.card_controls;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.BackgroundTask;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.PhoneLinkifier;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.card_controls.json.AvailableFeature;
import com.cylavel.mfm.card_controls.json.BillingAddress;
import com.cylavel.mfm.card_controls.json.Card;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.layered_security.AuthorizationException;
import com.cylavel.mfm.layered_security.AuthorizationResult;
import com.cylavel.mfm.layered_security.VerificationNotPossibleActivity;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.PagerIndicator;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;

import roboguice.inject.InjectView;

public class ManageCardActivity extends MfmActivity {
	@InjectView(R.id.cardBillingInfoWrapper)
	private View billingAddressWrapper;

	@InjectView(R.id.cardBillingInfo)
	private TextView billingAddressText;

	@InjectView(R.id.cardBillingInfoEditButton)
	private View billingAddressEditButton;

	@InjectView(R.id.markAsLostReoderWrapper)
	private View markAsLostReorderWrapper;

	@InjectView(R.id.markAsLostWrapper)
	private View markAsLostWrapper;

	@InjectView(R.id.requestReplacementWrapper)
	private View requestReplacementWrapper;

	@InjectView(R.id.changePinWrapper)
	private View changePinWrapper;

	@InjectView(R.id.changePinPhone)
	private TextView changePinPhoneText;

	@InjectView(R.id.changePinPhoneIcon)
	private View changePinPhoneIcon;

	@InjectView(R.id.scheduleTravelWrapper)
	private View scheduleTravelWrapper;

	/**
	 * Stored as an id rather than a Card, so each refresh resolves it against the current
	 * cardService list with findCard.
	 */
	@RecordManaged
	private String selectedCardId;

	/**
	 * Maps a card to the DailyLimitChangeTask started for it, so a refresh can keep showing the
	 * spinner in place of the edit button while that task runs. Entries are added in
	 * saveDailyLimit, and an entry whose task has finished counts as not submitting.
	 */
	@RecordManaged
	private Map<Card, BackgroundTask> pendingLimitUpdates;

	@Inject
	private Settings2 iwsClient;

	@Inject
	private CardControlManager cardService;

	@Inject
	private DeepLinkManager deepLinkManager;

	public ManageCardActivity() {
		super(UiRegions.manageCardRegion);
	}

	// Toolbar
	@InjectView(R.id.collapsingToolbarLayout)
	private com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar;

	// Viewpager
	@InjectView(R.id.pager)
	private ViewPager cardPager;

	@InjectView(R.id.pagerIndicator)
	private PagerIndicator cardPagerIndicator;

	// Card controls
	@InjectView(R.id.cardEnableWrapper)
	private View cardEnableWrapper;

	@InjectView(R.id.cardStatus)
	private TextView cardStatusText;

	@InjectView(R.id.cardEnableSwitch)
	private CompoundButton cardEnableSwitch;

	// Daily limit
	@InjectView(R.id.dailyLimitWrapper)
	private View dailyLimitWrapper;

	@InjectView(R.id.cardDailyLimitPreview)
	private View dailyLimitPreview;

	@InjectView(R.id.cardDailyLimitText)
	private TextView dailyLimitText;

	@InjectView(R.id.cardDailyLimitEditButton)
	private View dailyLimitEditButton;

	@InjectView(R.id.cardSubmitDailyLimitProgress)
	private View dailyLimitProgress;

	@InjectView(R.id.cardDailyLimitEditWrapper)
	private View dailyLimitEditWrapper;

	@InjectView(R.id.cardDailyLimit)
	private EditText dailyLimitEdit;

	@InjectView(R.id.cardDailyLimitCancelButton)
	private View dailyLimitCancelButton;

	@InjectView(R.id.cardDailyLimitSubmitButton)
	private View dailyLimitSubmitButton;


	@Override
	protected void updateStateOwner() {
		setContentLayout(R.layout.cc_manage_card_activity, R.layout.cc_manage_card_activity_appbar_pinned, 0);
		// A transparent expanded title colour hides the title while the toolbar is expanded.
		collapsingToolbar.setExpandedTitleColor(0);

		ViewListeners.setPagerAdapter(cardPager, new CardPagerAdapter());
		// Every page change resolves the selected card again from the pager position and refreshes
		// the whole screen.
		ViewListeners.setOnPageChangeListener(cardPager, () -> updateSelectedCard());

		// Customize pager
		cardPager.setPageMargin(ViewUtils.dpToPx(-64f));
		cardPagerIndicator.setupWithViewPager(cardPager);

		// Runs only on the first creation. The fields are record-managed, so later creations keep
		// their values instead of resetting to the card the screen was opened with.
		if (isFirstCreate()) {
			// The default extra is the Card the screen was opened for, and only its id is kept.
			selectedCardId = ((Card) getDefaultExtra()).id;

			pendingLimitUpdates = new HashMap<>();
		}
	}

	private void updateSelectedCard() {
		// The position is used as an index into cardService.cards, the same list the adapter uses
		// to build page n.
		final Card currentCard = cardService.cards.get(ViewOverride.getPosition());

		selectedCardId = currentCard.id;
		// Hiding the keyboard before the refresh closes any open input for the previous card's
		// daily limit editor.
		ViewUtils.hideKeyboard();
		ActivityState.refresh();
	}

	@Override
	public void onRefreshViews() {
		// Must run first. It may finish the screen when the list is empty, or reset selectedCardId
		// to the first card, so the lookup below gets an id from the current list.
		updateAccountMenuItem();

		setLoadingState(cardService.cardsLoader);
		showErrorResource(cardService.cardsLoader, R.string.cardControlsErrorObtainingCardsMessage);

		// The card adapter sends out change notifications to keep all visible views up to date.
		ViewListeners.unwrapPagerAdapter(cardPager).notifyDataSetChanged();

		// With an empty list no card is found, and binding stops here while the screen finishes.
		final Card card = cardService.findCard(selectedCardId);
		if (card == null) {
			return;
		}
		// Keeps the pager in step when the selection was reset or the card's index changed in a
		// reloaded list.
		cardPager.setCurrentItem(cardService.cards.indexOf(card));

		// The inactive label is used only when the card supports DISABLE and is currently
		// disabled. A card without that feature always reads as active, even if isCardEnabled is
		// false.
		final CharSequence cardStatusLabel = Android.getText(
				card.hasAvailableFeature(AvailableFeature.DISABLE) && !card.isCardEnabled
						? R.string.cardControlsCardInactive : R.string.cardControlsCardActive);

		setTitle(cardStatusLabel);
		// The background follows isCardEnabled alone, whether or not the card has the DISABLE
		// feature.
		setContentBackground(Android.getColor(card.isCardEnabled ? R.color.primary : R.color.cardLockedBackground));

		ViewUtils.setVisible(cardEnableWrapper, card.hasAvailableFeature(AvailableFeature.DISABLE));

		if (card.hasAvailableFeature(AvailableFeature.DISABLE)) {
			cardStatusText.setText(cardStatusLabel);
			// The switch listener is replaced on every refresh with an EnableCardTask for the card
			// now shown.
			ViewListeners.setCheckedKeepingListeners(cardEnableSwitch, card.isCardEnabled);
			ViewListeners.setOnCheckedChangeListener2(cardEnableSwitch, new EnableCardTask(card));
		}

		ViewUtils.setVisible(dailyLimitWrapper, card.hasAvailableFeature(AvailableFeature.LIMITS));
		if (card.hasAvailableFeature(AvailableFeature.LIMITS)) {
			// Each refresh closes the editor and discards unsubmitted text, because the edit field
			// is refilled from card.dailyLimit below.
			setDailyLimitEditMode(false);

			// Submitting means a task exists for this card and has not finished. While it runs,
			// the spinner replaces the edit button.
			final boolean dailyLimitSubmitting = pendingLimitUpdates.containsKey(card)
					&& !pendingLimitUpdates.get(card).isFinished();

			ViewUtils.setVisible(dailyLimitProgress, dailyLimitSubmitting);
			ViewUtils.setVisible(dailyLimitEditButton, card.isDailyLimitEditable && !dailyLimitSubmitting);
			ViewListeners.setOnClickListener(dailyLimitEditButton, this::showDailyLimitEditor);
			// Both formatters start from String.valueOf, so a limit of 1500.0 reaches them as
			// "1500.0". The display gets grouped digits, while the edit field gets the value
			// truncated to cents.
			dailyLimitText.setText(CurrencyFormatUtils.groupCurrencyDigits(String.valueOf(card.dailyLimit)));
			dailyLimitEdit.setText(CurrencyFormatUtils.truncateToCents(String.valueOf(card.dailyLimit)));
			// The lambda captures the card from this refresh, so a submit applies to the card that
			// was shown when the controls were last bound.
			ViewListeners.setOnClickListener(dailyLimitSubmitButton, () -> submitDailyLimit(card));
			ViewListeners.setOnClickListener(dailyLimitCancelButton, this::cancelDailyLimitEdit);
		}

		ViewUtils.setVisible(billingAddressWrapper, card.hasAvailableFeature(AvailableFeature.BILLINGADDRESS));
		if (card.hasAvailableFeature(AvailableFeature.BILLINGADDRESS)) {
			billingAddressText.setText(formatBillingAddress(card.billingAddress));
			ViewUtils.setVisible(billingAddressEditButton, card.isBillingAddressEditable);
			ViewListeners.setOnClickListener(billingAddressEditButton, () -> openBillingAddressEditor(card));
		}

		ViewUtils.setVisible(markAsLostReorderWrapper, card.hasAvailableFeature(AvailableFeature.REORDERNEW));
		ViewListeners.setOnClickListener(markAsLostReorderWrapper, () -> reorderNewCard(card));

		ViewUtils.setVisible(markAsLostWrapper, card.hasAvailableFeature(AvailableFeature.MARKLOST));
		ViewListeners.setOnClickListener(markAsLostWrapper, () -> markCardAsLost(card));

		ViewUtils.setVisible(changePinWrapper, card.hasAvailableFeature(AvailableFeature.PIN));
		ViewListeners.setOnClickListener(changePinWrapper, () -> onChangePinClicked(card));

		// The phone line and its icon both depend on isCallPhoneEnabled, which also needs the
		// CHANGE_CARD_PIN_BY_PHONE_CALL flag. The text is still filled whenever a phone number
		// exists, even while hidden.
		ViewUtils.setVisible(changePinPhoneText, isCallPhoneEnabled());
		if (StringUtils.isNotBlank(iwsClient.contactSettings.customerServicePhone)) {
			changePinPhoneText.setText(MfmApp.formatResource(R.string.cardControlsChangePinCallPhone,
					"phone", getCallPhoneLabel()));
		}
		ViewUtils.setVisible(changePinPhoneIcon, isCallPhoneEnabled());

		ViewUtils.setVisible(scheduleTravelWrapper, card.hasAvailableFeature(AvailableFeature.TRAVEL));
		ViewListeners.setOnClickListener(scheduleTravelWrapper, () -> openTravelScheduler(card));

		ViewUtils.setVisible(requestReplacementWrapper, card.hasAvailableFeature(AvailableFeature.REORDERSAME));
		ViewListeners.setOnClickListener(requestReplacementWrapper, () -> requestReplacement(card));
	}

	private void showDailyLimitEditor() {
		setDailyLimitEditMode(true);
	}

	private void submitDailyLimit(Card card) {
		final CharSequence newLimitEditValue = dailyLimitEdit.getText();

		// If the input is not at least one cent, an error is set on the field and nothing is
		// submitted.
		if (CurrencyFormatUtils.isAtLeastOneCent(newLimitEditValue.toString())) {
			final Double newLimit = Double.parseDouble(newLimitEditValue.toString());

			// An unchanged value does nothing: the editor stays open and no task starts.
			// Double.equals compares exact values, so typing "100" against a stored 100.0 counts
			// as unchanged.
			if (!card.dailyLimit.equals(newLimit)) {
				ViewUtils.hideKeyboard();
				// Switches straight to the submitting state, which matches what onRefreshViews
				// shows once the task is in pendingLimitUpdates.
				setDailyLimitEditMode(false);
				ViewUtils.setVisible(dailyLimitProgress, true);
				ViewUtils.setVisible(dailyLimitEditButton, false);

				saveDailyLimit(card, newLimit);
			}
		} else {
			dailyLimitEdit.setError(Android.getString(R.string.cardControlsErrFillLimit));
		}
	}

	private void cancelDailyLimitEdit() {
		ViewUtils.hideKeyboard();
		setDailyLimitEditMode(false);
	}

	private static void openBillingAddressEditor(Card card) {
		ActivityNavigator.startActivity(BillingAddressActivity.class, card.id);
	}

	private void reorderNewCard(Card card) {
		// The final flag picks reorder (true) or mark-as-lost (false), and it is carried through
		// CardActionConfirmDialog into CardActionTask.
		new CardActionConfirmDialog(iwsClient.contactSettings.reorderNewCardMessage, card.id, true).show();
	}

	private void markCardAsLost(Card card) {
		new CardActionConfirmDialog(iwsClient.contactSettings.markAsLostMessage, card.id, false).show();
	}

	private static void onChangePinClicked(Card card) {
		// When PIN changes by phone call are enabled, a confirmation dialog offers the call;
		// otherwise ChangePinActivity opens for this card.
		if (isCallPhoneEnabled()) {
			new CallPinDialog(Android.getActivity()).show();
		} else {
			ActivityNavigator.startActivity(ChangePinActivity.class, card.id);
		}
	}

	private void openTravelScheduler(Card card) {
		// With the travel tab enabled, navigation goes through a deep link of the form
		// go?screen=<tab region name>&<preselected card key>=<card id>. Otherwise
		// ScheduleTravelActivity opens directly with the same key and id.
		if (cardService.isScheduleTravelTabEnabled()) {
			String screenTag = UiRegions.cardControlsTabsRegion5.name;
			String param1 = AppScreen.ParamKeys.PRESELECTED_CARD_ID;
			String param2 = card.id;
			deepLinkManager.handleUserLink("go?screen=" + screenTag + "&" + param1 + "=" + param2);
		} else {
			ActivityNavigator.startActivity(ScheduleTravelActivity.class, AppScreen.ParamKeys.PRESELECTED_CARD_ID, card.id);
		}
	}

	private static void requestReplacement(Card card) {
		new RequestReplacementDialog(card.id).show();
	}

	// Closes the screen when there are no cards, otherwise falls back to the first card if the selected one is gone.
	private void updateAccountMenuItem() {
		if (CollectionUtils.isEmpty(cardService.cards)) {
			finish();
		} else {
			if (cardService.findCard(selectedCardId) == null) {
				selectedCardId = cardService.cards.get(0).id;
			}
		}
	}

	/**
	 * Confirmation dialog for calling customer service to change a PIN. It offers Cancel and Call
	 * when the device reports telephony, and only OK when it does not.
	 */
	private static class CallPinDialog extends DialogBuilder {
		/**
		 * Kept as a field so onResult can recognise the call button by reference.
		 */
		final CharSequence callButtonLabel = Android.getText(R.string.cardControlsChangePinConfirmCallDialogCallButton);

		final PackageManager packageManager;

		CallPinDialog(Context context) {
			setTag("Change PIN confirmation Dialog");

			packageManager = context.getPackageManager();

			// The string this dialog uses is different based on if the user as a telephony enabled device. If this is not a
			// phone, we only show the OK button and inform them they can't call a phone. If it is a phone, we give them
			// the option to cancel or call a phone.
			setMessageText(MfmApp.formatResource(
					packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
							? R.string.cardControlsChangePinConfirmCallDialogText
							: R.string.cardControlsChangePinConfirmCallDialogTextNoFeatureTelephony,
					"phone",
					ManageCardActivity.getCallPhoneLabel()
			));

			if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
				addCancelButton();
				addButton(callButtonLabel);
			} else {
				addOkButton();
			}
		}

		@Override
		protected void addMessageView(ViewGroup content) {
			super.addMessageView(content);

			// If this phone doesn't support telephony, we provide the customer service number
			// as selectable text in case the user wishes to copy it.
			if (!packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
				EnhancedActivity.findTextViewIn(content, R.id.dialog_text).setTextIsSelectable(true);
			}
		}

		@Override
		protected void onResult(Object r) {
			// Identity comparison with the stored label means only the call button places a call;
			// Cancel and OK do nothing. The call goes through the current activity, cast to
			// ManageCardActivity.
			if (r == callButtonLabel) {
				((ManageCardActivity) Android.getActivity()).notifyHeightListeners();
			}
		}
	}

	/**
	 * Builds one page per card in cardService.cards and remembers the position of each live page,
	 * so notifyDataSetChanged can rebind pages in place.
	 */
	private static class CardPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
		/**
		 * Live page views mapped to the position they were created for. Entries are added in
		 * instantiateItem and removed in destroyItem.
		 */
		final Map<View, Integer> viewPositions = new HashMap<>();

		final CardControlManager cardService;

		CardPagerAdapter() {
			// Taken from the injector, because a static nested class cannot reach the activity's
			// injected field.
			cardService = Android.injector.getInstance(CardControlManager.class);
		}

		@Override
		public int getCount() {
			return cardService.cards.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			viewPositions.remove(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View cardView = ViewListeners.inflateAndPrepareAttached(R.layout.cc_pager_card, null);
			bindCardView(cardView, cardService.cards.get(position));
			container.addView(cardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			viewPositions.put(cardView, position);
			return cardView;
		}

		@Override
		public void notifyDataSetChanged() {
			// PagerAdapter's default getItemPosition leaves existing pages in place, so this
			// override rebinds their contents itself. Positions beyond the end of a shrunk list
			// are skipped rather than indexed.
			super.notifyDataSetChanged();
			for (Map.Entry<View, Integer> entry : viewPositions.entrySet()) {
				final View view = entry.getKey();
				final Integer position = entry.getValue();

				if (position < cardService.cards.size()) {
					bindCardView(view, cardService.cards.get(position));
				}
			}
		}

		private void bindCardView(View cardView, Card card) {
			if (card == null) {
				return;
			}

			// Header (name, type, logo)
			final TextView displayNameText = EnhancedActivity.findTextViewIn(cardView, R.id.cardDisplayName);
			displayNameText.setText(card.cardTypeName);
			displayNameText.setTextColor(Android.getColor(
					card.isCardEnabled ? R.color.textPrimaryOnBackground : R.color.textSecondaryOnBackground));

			final TextView cardHolderText = EnhancedActivity.findTextViewIn(cardView, R.id.cardHolder);
			cardHolderText.setText(card.cardholder);
			cardHolderText.setTextColor(Android.getColor(
					card.isCardEnabled ? R.color.textPrimaryOnBackground : R.color.textSecondaryOnBackground));

			// Logo
			final ImageView cardIcon = ((ImageView) cardView.findViewById(R.id.cardTypeLogo));
			cardIcon.setImageResource(CardControlUtils.getCardLogoResource(card.cardType));

			// Views are rebound on every refresh, so the enabled branch clears both the filter and
			// the alpha that an earlier grayscale pass may have set.
			if (card.isCardEnabled) {
				cardIcon.setColorFilter(null);
				cardIcon.setAlpha(1f);
			} else {
				ViewUtils.setGrayscaleAlpha(cardIcon, Android.getDimension(R.dimen.cardControlsCardLogoAlpha));
			}

			final TextView fourth4Digits = EnhancedActivity.findTextViewIn(cardView, R.id.fourth4DigitsOfCard);
			// StringUtils.right gives the last four characters, the whole string when it is
			// shorter, and null for a null number.
			fourth4Digits.setText(StringUtils.right(card.number, 4));

			// Date
			final TextView expirationDate = EnhancedActivity.findTextViewIn(cardView, R.id.cardExpireDate);
			expirationDate.setText(MfmApp.formatResource(R.string.cardControlsExpireDate, "date", card.expirationDate));
			expirationDate.setTextColor(Android.getColor(card.isCardEnabled ? R.color.primary : R.color.textSecondaryOnBackground));

			// Accessibility
			cardView.findViewById(R.id.cardAccessibilityView).setContentDescription(
					MfmApp.resolveStringWithArgs(R.string.cardControlsCardAccessibilityMessage, ImmutableMap.of(
							"cardDisplayName", card.cardTypeName,
							"cardHolder", card.cardholder,
							"last4Digits", StringUtils.right(card.number, 4),
							"date", card.expirationDate
					)));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, as returned by instantiateItem.
			return view == object;
		}
	}

	/**
	 * Sends a new daily limit for one card, then refreshes the screen and reports the outcome to
	 * the user and to analytics.
	 */
	private static class DailyLimitChangeTask extends BackgroundTask {
		@Inject
		Settings2 iwsClient;

		@Inject
		CardControlManager cardService;

		@Inject
		ActivityState contextManager;

		final Card card;
		final double newDailyLimit;

		DailyLimitChangeTask(Card card, double limit) {
			this.card = card;
			this.newDailyLimit = limit;
		}

		@Override
		protected void execute() {
			cardService.updateDailyLimit(card.id, newDailyLimit);
		}

		@Override
		protected void onFinally() {
			// The refresh runs whatever the outcome, so once the task is finished the spinner
			// gives way to the edit button. The user messages are then posted through
			// contextManager.
			ActivityState.refresh();
			contextManager.post(this::getDuration);
		}

		/**
		 * On success, tracks the event and shows the configured message if enabled. On failure,
		 * tracks the error and picks one user-facing reaction.
		 */
		private void getDuration() {
			if (isSucceeded()) {
				AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "DAILY_LIMIT_CHANGED", null);
				if (iwsClient.contactSettings.showDailyLimitMessage) {
					MfmApp.showMessage(iwsClient.contactSettings.dailyLimitMessage);
				}
			}

			if (isFailed()) {
				// Only a ServiceException carries a status code; any other error leaves it null,
				// so the first branch below is skipped.
				Integer statusCode = getError() instanceof ServiceException ? ((ServiceException) getError()).statusCode : null;
				AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "DAILY_LIMIT_CHANGE_ERROR", null);
				// One specific service status code shows the night mode alert. Authorization
				// failures open VerificationNotPossibleActivity unless the user cancelled. Any
				// other ServiceException shows its own message, and other errors show a message
				// naming the card and its last four digits.
				if (statusCode != null && statusCode == 403_01) {
					ViewUtils.showToastResource(R.string.cardControlsNightModeAlert);
				} else if (getError() instanceof AuthorizationException) {
					AuthorizationException authorizationException = (AuthorizationException) getError();
					if (authorizationException.result != AuthorizationResult.USER_CANCELED) {
						ActivityNavigator.create().start(VerificationNotPossibleActivity.class);
					}
				} else {
					ViewUtils.showToast(getError() instanceof ServiceException
							? (CharSequence) getError().getMessage()
							: (CharSequence) MfmApp.formatResourcePair(R.string.cardControlsFailedToChangeDailyLimit,
							"cardName", card.cardTypeName,
							"last4Digits", StringUtils.right(card.number, 4)
					));
				}
			}
		}
	}

	/**
	 * Tells the user a replacement request was refused, and offers a link to find the nearest
	 * branch.
	 */
	private static class ReorderBlockedDialog extends DialogBuilder {
		final CharSequence findNearestBranchLabel = Android.getText(R.string.cardControlsButtonFindNearestBranch);

		private ReorderBlockedDialog() {
			setTitleResource(R.string.cardControlsOurApologiesTitle);
			String message = MfmApp.substituteText(Android.getText(R.string.cardControlsRequestReplacementDenial));
			setMessageText(message);
			// The accessibility text speaks phone numbers in the message through
			// AccessibilityUtils.
			setAccessibilityMessageParts(Android.getText(R.string.cardControlsOurApologiesTitle), AccessibilityUtils.speakPhoneNumbers(message));
			addButton(findNearestBranchLabel);
			addButton(Android.getString(R.string.buttonOk));
			setTag("Card Reorder Blocked");
		}

		@Override
		protected void onResult(Object r) {
			if (r == findNearestBranchLabel) {
				Android.injector.getInstance(DeepLinkManager.class).handleUserLink(
						Android.getString(R.string.cardControlsFindNearestBranchLink));
			}
		}
	}

	private static class RequestReplacementDialog extends DialogBuilder {
		final CharSequence continueLabel = Android.getText(R.string.buttonContinue);

		final String cardId;

		RequestReplacementDialog(String cardId) {
			setMessageTextResource(R.string.cardControlsRequestReplacementConfirm);
			addButton(Android.getString(R.string.buttonCancel));
			addButton(continueLabel);
			this.cardId = cardId;
		}

		@Override
		protected void onResult(Object r) {
			// Continue runs a same-card reorder. On success it shows the configured replacement
			// message and refreshes; on a verification error it passes the error to
			// handleCardError on the current ManageCardActivity.
			if (r == continueLabel) {
				new CardControlsBaseFragment() {
					@Override
					protected void execute() {
						cardControlsModel.reorderSameCard(RequestReplacementDialog.this.cardId);
					}

					@Override
					protected void showVerificationError() {
						((ManageCardActivity) Android.getActivity()).handleCardError(RequestReplacementDialog.this.cardId, getError());
					}

					@Override
					protected void onSuccess() {
						MfmApp.showMessage(MfmApp.getUserSettings().contactSettings.replacementMessage);
						ActivityState.refresh();
					}
				}.start();
			}
		}
	}

	/**
	 * Asks the user to confirm a reorder or a mark-as-lost action. OK starts a CardActionTask with
	 * the same card id and flag.
	 */
	private static class CardActionConfirmDialog extends DialogBuilder {
		final CharSequence okLabel = Android.getText(R.string.buttonOk);

		private final String cardId;
		private final boolean isReorderNewCard;

		CardActionConfirmDialog(String message, String cardId, boolean isReorderNewCard) {
			addButton(Android.getString(R.string.buttonCancel));
			addButton(okLabel);
			setMessageText(message);
			// The tag region differs between the reorder and the lost variant.
			setTag(isReorderNewCard ? UiRegions.dialogRegion2.name : UiRegions.dialogRegion3.name);
			this.cardId = cardId;
			this.isReorderNewCard = isReorderNewCard;
		}

		@Override
		protected void onResult(Object r) {
			if (r == okLabel) {
				new CardActionTask(cardId, isReorderNewCard).start();
			}
		}

	}

	/**
	 * ERROR_CODE_ALT_ONE invalidates the card loader, then shows ReorderBlockedDialog.
	 * Authorization failures open VerificationNotPossibleActivity unless the user cancelled. Other
	 * errors show an error dialog with logState as its callback, which removes the card and closes
	 * the screen.
	 */
	private void handleCardError(String cardId, Throwable error) {
		final Integer statusCode = error instanceof ServiceException ? ((ServiceException) error).statusCode : null;
		if (CardControlManager.ERROR_CODE_ALT_ONE.equals(statusCode)) {
			cardService.cardsLoader.invalidate();
			new ReorderBlockedDialog().show();
		} else if (error instanceof AuthorizationException) {
			AuthorizationException authorizationException = (AuthorizationException) error;
			if (authorizationException.result != AuthorizationResult.USER_CANCELED) {
				ActivityNavigator.create().start(VerificationNotPossibleActivity.class);
			}
		} else {
			DialogBuilder.showError(error, () -> logState(cardId));
		}
	}

	
	/**
	 * Runs reorderNewCard or markLost for one card id, depending on the flag.
	 */
	private static class CardActionTask extends CardControlsBaseFragment implements Runnable {
		final String cardId;
		final boolean isReorderNewCard;

		CardActionTask(String cardId, boolean isReorderNewCard) {
			this.cardId = cardId;
			this.isReorderNewCard = isReorderNewCard;
		}
		
		@Override
		public void run() {
			// run() only starts the task, so it can be handed to code that expects a Runnable.
			start();
		}

		@Override
		protected void execute() {
			if (isReorderNewCard) {
				cardControlsModel.reorderNewCard(cardId);
			} else {
				cardControlsModel.markLost(cardId);
			}
		}
	
		@Override
		protected void getDuration() {
			// On success or cancellation, logLifecycle removes the card, invalidates the loader
			// and closes the screen.
			if (isSucceeded() || isCancelled()) {
				((ManageCardActivity) Android.getActivity()).logLifecycle(cardId);
			}
		}


		@Override
		protected void showVerificationError() {
			((ManageCardActivity) Android.getActivity()).handleCardError(cardId, getError());
		}

	}

	@SuppressLint("MissingPermission")
	private void notifyHeightListeners() {
		if (ViewUtils.hasPermission(Manifest.permission.CALL_PHONE)) {
			Intent callIntent = new Intent(Intent.ACTION_CALL);

			String phone = iwsClient.contactSettings.customerServicePhone;

			// Adds the tel: scheme when it is missing, so a bare number n becomes tel:n before it
			// is parsed.
			if (!phone.startsWith("tel:")) {
				phone = "tel:" + phone;
			}

			callIntent.setData(Uri.parse(phone));

			// Any failure to start the call, such as having no activity to handle it, is shown as
			// an error dialog.
			try {
				startActivity(callIntent);
			} catch (Throwable e) {
				DialogBuilder.showError(e, null);
			}
		} else {
			showErrorMessage(R.string.permissionCcShortMessage, new String[]{Manifest.permission.CALL_PHONE});
		}
	}

	@Override
	protected void onDialogResult(int requestCode, Object r) {
		// Every dialog result delivered to this activity retries the call, whatever its
		// requestCode or value.
		notifyHeightListeners();
	}

	private static CharSequence formatBillingAddress(BillingAddress address) {
		final List<String> simplePairSplitter = Collections.singletonList("");
		// Phone, street lines and city/state/zip/country parts, with the lines joined by "<br/>"
		return ViewUtils.fromHtml(StringUtils.join(LangUtils.concat(LangUtils.toList(
				StringUtils.trimToEmpty(address.phone),
				StringUtils.join(LangUtils.concat(LangUtils.toList(
						StringUtils.trimToEmpty(address.line1),
						StringUtils.trimToEmpty(address.line2)
				), simplePairSplitter), ", "),
				StringUtils.join(LangUtils.concat(LangUtils.toList(
						StringUtils.trimToEmpty(address.city),
						StringUtils.join(LangUtils.concat(LangUtils.toList(
								StringUtils.trimToEmpty(address.state),
								StringUtils.trimToEmpty(address.zip),
								StringUtils.trimToEmpty(address.country)
						), simplePairSplitter), " ")
				), simplePairSplitter), ", ")
		), simplePairSplitter), "<br/>"));
	}

	private void saveDailyLimit(Card card, Double limit) {
		final DailyLimitChangeTask changeTask = new DailyLimitChangeTask(card, limit);
		// The task is recorded before it starts, so a refresh triggered in the meantime already
		// sees it as pending.
		pendingLimitUpdates.put(card, changeTask);
		changeTask.start();
	}

	private static boolean isCallPhoneEnabled() {
		// Requires both the build flag and a non-blank customer service phone.
		return ResourceConstants.CHANGE_CARD_PIN_BY_PHONE_CALL
				&& StringUtils.isNotBlank(MfmApp.getUserSettings().contactSettings.customerServicePhone);
	}

	private static String getCallPhoneLabel() {
		// Uses the configured display text when present; otherwise it shows the raw phone with the
		// TEL_PATTERN matches removed.
		return StringUtils.isNotBlank(MfmApp.getUserSettings().contactSettings.customerServicePhoneText)
				? MfmApp.getUserSettings().contactSettings.customerServicePhoneText
				: PhoneLinkifier.TEL_PATTERN.matcher(MfmApp.getUserSettings().contactSettings.customerServicePhone).replaceAll("");
	}

	private void setDailyLimitEditMode(boolean editMode) {
		// The preview and the editor are never visible at the same time.
		ViewUtils.setVisible(dailyLimitPreview, !editMode);
		ViewUtils.setVisible(dailyLimitEditWrapper, editMode);
	}

	/**
	 * Static entry for callbacks that hold no activity reference; it casts the current activity to
	 * ManageCardActivity.
	 */
	private static void logState(String cardId) {
		((ManageCardActivity) Android.getActivity()).logLifecycle(cardId);
	}

	private void logLifecycle(String cardId) {
		// Removes the card locally and invalidates the loader before finishing.
		cardService.removeCardById(cardId);
		cardService.cardsLoader.invalidate();
		finish();
	}
}
