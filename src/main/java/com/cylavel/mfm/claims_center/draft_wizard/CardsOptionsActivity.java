/*
 * Runs the wizard step where the user gives the possession status and the replacement delivery
 * method for the cards in a claim draft. CardOptionsLoader fills the shared ClaimDraft with cards,
 * statuses and delivery options. Each refresh splits the cards into open and closed ones, rebuilds
 * the radio choices for the open cards, and restores earlier picks from a per-card option map. A
 * pick is written into that map for every open card. On continue, the choices are validated,
 * handed to the draft and sent by CardDraftSubmitter before the claim summary opens; with no open
 * cards the summary opens at once.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.TextFormatUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.CodeNamePair;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.claims_center.CardDraftSubmitter;
import com.cylavel.mfm.claims_center.CardOptionsLoader;
import com.cylavel.mfm.claims_center.ClaimFormatter;
import com.cylavel.mfm.claims_center.ClaimDraft;
import com.cylavel.mfm.claims_center.json.CardDeliveryOption;
import com.cylavel.mfm.claims_center.json.CardOption;
import com.cylavel.mfm.claims_center.json.ClaimCard;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class CardsOptionsActivity extends MfmActivity {
  /**
   * Set when a status is picked or restored and read by validation; nothing in this class sets it
   * back to false.
   */
  @RecordManaged
  private boolean statusChosen;
  @RecordManaged
  private boolean deliveryChosen;
  /**
   * Guards the one-time merge of the draft's card options into cardOptionsById per load; a
   * pull-to-refresh clears it so the next loaded draft is merged again.
   */
  @RecordManaged
  private boolean cardsCopied;
  /**
   * Becomes true on the first continue tap. Until then validation returns false without showing
   * error text; afterwards every pick re-runs validation, so the errors update as the user
   * chooses.
   */
  @RecordManaged
  private boolean continueRequested;
  @Inject
  private ClaimDraft claimDraft;
  @Inject
  private CardDraftSubmitter cardDraftSubmitter;
  @Inject
  private CardOptionsLoader cardOptionsLoader;
  @InjectView(R.id.deactivatedCardOptions)
  private View deactivatedCardOptions;
  @InjectView(R.id.closedCards)
  private View closedCardsView;
  @InjectView(R.id.cardName)
  private TextView cardNameText;
  @InjectView(R.id.closedCardNameText)
  private TextView closedCardNameText;
  @InjectView(R.id.claimsCenterClosedCardsNoteText)
  private TextView closedCardsNoteText;
  @InjectView(R.id.cardStatusOptionsGroup)
  private RadioGroup cardStatusOptionsGroup;
  @InjectView(R.id.deliveryOptionsGroup)
  private ViewGroup deliveryOptionsGroup;
  @InjectView(R.id.cardStatusOptionsErrorText)
  private TextView cardStatusErrorText;
  @InjectView(R.id.claimsCenterCardDeliveryOptionRequiredErrorText)
  private TextView deliveryErrorText;
  @InjectView(R.id.cancelClaimButton)
  private Button cancelClaimButton;
  @InjectView(R.id.continueClaimButton)
  private Button continueClaimButton;
  @InjectView(R.id.cardOptionsRefresh)
  private SwipeRefreshLayout cardOptionsRefresh;
  @InjectView(R.id.cardOptionsScrollView)
  private ScrollView cardOptionsScrollView;
  @InjectView(R.id.claimsCenterCardStatusQuestionText)
  private TextView cardStatusQuestionText;
  @InjectView(R.id.claimsCenterCardDeliveryQuestionText)
  private TextView cardDeliveryQuestionText;

  /**
   * Per-card choices keyed by card id. logLifecycle creates entries on demand, and the whole map
   * is assigned to claimDraft.cardOptions on continue.
   */
  @RecordManaged
  private final Map<String, CardOption> cardOptionsById = new HashMap<>();
  /**
   * Open (not closed) cards from the last refresh; status and delivery picks apply only to these.
   */
  private final List<ClaimCard> selectedCards = new ArrayList<>();
  /**
   * Holds only the enabled delivery buttons. The delivery container is a plain ViewGroup rather
   * than a RadioGroup, so these buttons are unchecked by hand to keep a single choice.
   */
  private final List<RadioButton> deliveryRadioButtons = new ArrayList<>();

  public CardsOptionsActivity() {
    super(UiRegions.cardsOptionsRegion);
  }

  @Override
  protected void onPreCreate(Bundle savedInstanceState) {
    setContentView(R.layout.claims_center_card_options);
    setTitle(R.string.claimsCenterDetailsTitle);

    // Only on first creation are the submitter and loader restored and a load started.
    if (isFirstCreate()) {
      cardDraftSubmitter.restore();
      cardOptionsLoader.restore();
      cardOptionsLoader.load();
    }

    ViewListeners.setOnClickListener(cancelClaimButton, new Runnable() {
      @Override
      public void run() {
        new CancelWizardDialog().show();
      }
    });

    ViewListeners.setOnClickListener(continueClaimButton,
        new Runnable() {
          @Override
          public void run() {
            // Set before validating so that updateAccountMenuItem really checks the choices and
            // shows its errors on this tap.
            continueRequested = true;
            // With no open cards there is nothing to choose, so the summary opens without a
            // submission.
            if (CollectionHelper.isEmptyOrNull(selectedCards)) {
              ActivityNavigator.startActivity(ClaimSummaryActivity.class);
            } else if (!updateAccountMenuItem()) {
              return;
            } else {
              // The draft gets this activity's map object itself, not a copy, so any later edit to
              // the map is visible through the draft.
              claimDraft.cardOptions = cardOptionsById;
              cardDraftSubmitter.submit().then(new Runnable() {
                @Override
                public void run() {
                  getActivityState().post(
                      new Runnable() {
                        @Override
                        public void run() {
                          // After a successful submit the draft cards are cleared. A later refresh
                          // of this screen then skips the card views, because onRefreshViews needs
                          // a non-empty card list.
                          claimDraft.cards = null;
                          ActivityNavigator.startActivity(ClaimSummaryActivity.class);
                        }
                      });
                }
              });
            }
          }
        });


    ViewListeners.setOnRefreshListener(cardOptionsRefresh, new Runnable() {
      @Override
      public void run() {
        if (!cardOptionsLoader.isLoading() && !cardDraftSubmitter.isSubmitting()) {
          // Clearing the flag lets the options from the next loaded draft be merged into
          // cardOptionsById again.
          cardsCopied = false;
          cardOptionsLoader.load();
        }
      }
    });
  }

  @Override
  protected void onRefreshViews() {
    cardOptionsRefresh.setRefreshing(cardOptionsLoader.isLoading() || cardDraftSubmitter.isSubmitting());
    // Views are rebuilt only once options have loaded and the draft has cards; otherwise the views
    // on screen stay as they are.
    if (cardOptionsLoader.isLoaded() && CollectionHelper.isNotEmptyOrNull(claimDraft.cards)) {
      if (!cardsCopied) {
        // putAll merges: entries for other card ids stay in the map, and an entry with the same id
        // is replaced.
        cardOptionsById.putAll(claimDraft.cardOptions);
        cardsCopied = true;
      }

      selectedCards.clear();
      List<ClaimCard> closedCards = new ArrayList<>();

      // Cards are split again on each refresh. For example, cards A (closed), B and C give
      // closedCards [A] and selectedCards [B, C].
      for (ClaimCard card : claimDraft.cards) {
        if (card.isClosed()) {
          closedCards.add(card);
        } else {
          selectedCards.add(card);
        }
      }
      goBack();
      showClosedCards(closedCards);
    }
    // Loader errors are always shown; submission errors are shown only once the options have
    // loaded.
    showErrorResource(cardOptionsLoader, R.string.claimsCenterOperationError);
    if (cardOptionsLoader.isLoaded()) {
      showErrorResource(cardDraftSubmitter, R.string.claimsCenterOperationError);
    }
  }

  @Override
  protected void handleBackPressedDefault() {
    ActivityNavigator.create().start(ProsecuteConfirmationActivity.class);
  }

  /**
   * Hides the closed-card section for an empty list; otherwise it names the cards and picks the
   * plural note by their count.
   */
  private void showClosedCards(List<ClaimCard> closedCards) {
    if (CollectionHelper.isEmptyOrNull(closedCards)) {
      ViewUtils.setVisible(closedCardsView, false);
      return;
    } else {
      ViewUtils.setVisible(closedCardsView, true);
    }
    closedCardNameText.setText(describeCards(closedCards));
    closedCardsNoteText.setText(Android.getPluralString(R.plurals.claimsCenterClosedCardsNote, closedCards.size()));
  }

  /**
   * Rebuilds the open-card section on each call. With no open cards it hides the section.
   * Otherwise it sets the card names and plural question texts, recreates one status button per
   * draft status, restores a saved status, and recreates the delivery rows.
   */
  private void goBack() {
    if (CollectionHelper.isEmptyOrNull(selectedCards)) {
      ViewUtils.setVisible(deactivatedCardOptions, false);
      return;
    } else {
      ViewUtils.setVisible(deactivatedCardOptions, true);
    }

    cardNameText.setText(describeCards(selectedCards));
    cardStatusQuestionText.setText(Android.getPluralString(R.plurals.claimsCenterCardStatusQuestion, selectedCards.size()));
    cardDeliveryQuestionText.setText(Android.getPluralString(R.plurals.claimsCenterCardDeliveryQuestion, selectedCards.size()));

    // Removing the old buttons first keeps child index i aligned with claimDraft.cardStatuses
    // index i, which the restore loop below relies on.
    cardStatusOptionsGroup.removeAllViews();
    for (final CodeNamePair status : claimDraft.cardStatuses) {
      final RadioButton statusButton = (RadioButton) ViewListeners.inflateAndPrepareAttached(
          R.layout.claims_center_card_status, null);
      statusButton.setText(status.name);
      RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
          RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.topMargin = ViewUtils.dpToPx(12f);
      cardStatusOptionsGroup.addView(statusButton, layoutParams);
      ViewListeners.setOnClickListener(statusButton, new Runnable() {
        @Override
        public void run() {
          if (statusButton.isChecked()) {
            onCardStatusSelected(status);
            // The analytics value is 1 when the chosen status code is "possession" and 0 for any
            // other code.
            AnalyticsFacade.trackEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION",
                "MENU_CARD_POSSESSION_STATUS", Integer.valueOf("possession".equals(status.code) ? 1 : 0));
          }
        }
      });
    }
    // Only the first value from the map is read as the saved status. If its status code matches
    // the code at index 2 of cardStatuses, the third button is checked and statusChosen becomes
    // true, so validation passes without a new tap.
    if (CollectionHelper.isNotEmptyMap(cardOptionsById)) {
      Iterator<CardOption> iterator = cardOptionsById.values().iterator();
      if (iterator.hasNext()) {
        CardOption option = iterator.next();
        if (option.cardStatus != null) {
          for (int i = 0; i < claimDraft.cardStatuses.size(); i++) {
            if (claimDraft.cardStatuses.get(i).code.equals(option.cardStatus.code)) {
              RadioButton button = (RadioButton) cardStatusOptionsGroup.getChildAt(i);
              if (button != null) {
                ViewListeners.setCheckedKeepingListeners(button, true);
                statusChosen = true;
              }
            }
          }
        }
      }
    }


    deliveryOptionsGroup.removeAllViews();
    deliveryRadioButtons.clear();
    for (final CardDeliveryOption option : claimDraft.deliveryOptions) {
      addDeliveryOptionView(option);
    }
  }

  /**
   * Marks a status as chosen, re-runs validation (which does nothing before the first continue
   * tap), then stores the same status for every open card.
   */
  private void onCardStatusSelected(CodeNamePair<String> status) {
    statusChosen = true;
    updateAccountMenuItem();

    // Only apply for selected cards.
    for (ClaimCard card : selectedCards) {
      logLifecycle(card.id).cardStatus = status;
    }
  }

  /**
   * Inflates one delivery row and makes it read as a single checkable item to accessibility
   * services. It sets the label and hint by option code and wires a click that leaves only this
   * row checked.
   */
  private void addDeliveryOptionView(final CardDeliveryOption option) {
    final ViewGroup optionGroup = (ViewGroup) ViewListeners.inflateAndPrepareAttached(
        R.layout.claims_center_card_delivery_option, null);
    AccessibilityUtils.hideChildrenFromAccessibility(optionGroup);
    // Children are hidden from accessibility and their text is gathered into the row's
    // description, so a screen reader announces the row as one item.
    optionGroup.setContentDescription(AccessibilityUtils.collectText(optionGroup));

    final RadioButton deliveryButton = (RadioButton) optionGroup.findViewById(R.id.deliverOptionButton);
    // Reports the row as checkable, with the radio button's class and current checked state.
    optionGroup.setAccessibilityDelegate(new View.AccessibilityDelegate() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCheckable(true);
        info.setClassName(TextFormatUtils.getViewClassName(deliveryButton));
        info.setChecked(deliveryButton.isChecked());
      }
    });

    deliveryOptionsGroup.addView(optionGroup);
    TextView hintText = ViewUtils.findTextView(optionGroup, R.id.deliverOptionHintText);
    if (option.isDisabled) {
      hintText.setTextColor(Android.getColor(R.color.textDisabledOnBackground));
    }
    // Indents the hint by the radio button's left compound padding so it lines up under the label
    // text.
    hintText.setPadding(deliveryButton.getCompoundPaddingLeft(), 0, 0, 0);

    TextView labelText = (TextView) optionGroup.findViewById(R.id.deliverOptionLabel);
    // "branch" shows the option name with the visit hint. "mail" shows the delivery address
    // formatted from claimDraft.addresses and the option name, with the mail hint. Any other code
    // shows the name only and hides the hint.
    switch (option.code) {
      case "branch":
        labelText.setText(option.name);
        hintText.setText(MfmApp.resolveString(R.string.claimsCenterCardDeliveryVisitHint));
        break;
      case "mail":
        labelText.setText(ClaimFormatter.formatCardDeliveryAddress(claimDraft.addresses, option.name, false));
        hintText.setText(R.string.claimsCenterCardDeliveryMailHint);
        break;
      default:
        labelText.setText(option.name);
        ViewUtils.setVisible(hintText, false);
    }

    ViewListeners.setOnClickListener(optionGroup, new Runnable() {
      @Override
      public void run() {
        // Single choice by hand: every other checked button in deliveryRadioButtons is unchecked
        // before this one is checked.
        for (RadioButton b : deliveryRadioButtons) {
          if (b != deliveryButton && b.isChecked()) {
            ViewListeners.setCheckedKeepingListeners(b, false);
          }
        }
        deliveryButton.setChecked(true);
        onDeliveryOptionSelected(option);
        // The analytics value is 1 for the "branch" code and 0 for any other code.
        AnalyticsFacade.trackEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION",
            "MENU_CARD_DELIVERY_METHOD", Integer.valueOf("branch".equals(option.code) ? 1 : 0));
      }
    });

    // Same restore as for statuses: the row is pre-checked when the delivery code of the first map
    // value matches this option's code, and deliveryChosen is set.
    if (CollectionHelper.isNotEmptyMap(cardOptionsById)) {
      Iterator<CardOption> iterator = cardOptionsById.values().iterator();
      if (iterator.hasNext()) {
        CardOption cardOption = iterator.next();
        if (cardOption.cardDeliveryOption != null && cardOption.cardDeliveryOption.code.equals(option.code)) {
          ViewListeners.setCheckedKeepingListeners(deliveryButton, true);
          deliveryChosen = true;
        }
      }
    }

    // Disabled options stay out of deliveryRadioButtons, so a click on another row never unchecks
    // them.
    if (option.isDisabled) {
      optionGroup.setEnabled(false);
    } else {
      deliveryRadioButtons.add(deliveryButton);
    }
  }

  /**
   * Mirrors onCardStatusSelected for the delivery choice.
   */
  private void onDeliveryOptionSelected(CardDeliveryOption option) {
    deliveryChosen = true;
    updateAccountMenuItem();

    // Only apply for selected cards.
    for (ClaimCard card : selectedCards) {
      logLifecycle(card.id).cardDeliveryOption = option;
    }
  }

  /**
   * Returns the CardOption for the card id, first creating and storing an empty one if none
   * exists, so callers can assign fields straight away.
   */
  private CardOption logLifecycle(String cardId) {
    CardOption logLifecycle = cardOptionsById.get(cardId);
    if (logLifecycle == null) {
      logLifecycle = new CardOption();
      cardOptionsById.put(cardId, logLifecycle);
    }
    return logLifecycle;
  }

  /**
   * Checks that both a status and a delivery choice exist, toggles each error text, and scrolls to
   * the first missing section. Returns true only when continue has been requested and both choices
   * are made.
   */
  private boolean updateAccountMenuItem() {
    if (!continueRequested)
      return false;

    ViewUtils.setVisible(cardStatusErrorText, !statusChosen);
    boolean structureValid = true;
    if (!statusChosen) {
      structureValid = false;
      cardOptionsScrollView.smoothScrollTo(0,
          ViewUtils.getRectRelativeTo(cardOptionsScrollView, cardStatusOptionsGroup).top);
    }

    ViewUtils.setVisible(deliveryErrorText, !deliveryChosen);
    if (!deliveryChosen) {
      // If structureValid is still true here, the status was fine, so only then does the view
      // scroll to delivery. With both missing, the view stays at the status group.
      if (structureValid) {
        cardOptionsScrollView.smoothScrollTo(0,
            ViewUtils.getRectRelativeTo(cardOptionsScrollView, deliveryOptionsGroup).top);
      }

      structureValid = false;
    }

    return structureValid;
  }


  /**
   * Joins the card labels with ", " and no trailing separator; for example, two cards give
   * "label1, label2".
   */
  private static String describeCards(List<ClaimCard> selectedCards) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < selectedCards.size(); i++) {
      ClaimCard card = selectedCards.get(i);
      sb.append(ClaimFormatter.formatCardLabel(card.name, card.number));
      if (i < selectedCards.size() - 1) {
        sb.append(", ");
      }
    }
    return sb.toString();
  }
}
