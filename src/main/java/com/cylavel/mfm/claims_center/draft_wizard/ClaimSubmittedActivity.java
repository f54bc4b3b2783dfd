/*
 * Shows the confirmation screen after a claim is submitted, reusing the claim display of
 * ViewClaimActivity. The goBack override loads the claim on first creation, using the case id
 * passed as the default extra. It also restyles the inherited layout for success and wires the
 * links in the note and two navigation buttons. bindClaim fills in the disputed amount and case id
 * from the loaded claim.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.claims_center.ClaimsCenterActivity;
import com.cylavel.mfm.claims_center.ViewClaimActivity;
import com.cylavel.mfm.claims_center.json.Claim;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.menu.AccountsMenuProvider;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class ClaimSubmittedActivity extends ViewClaimActivity {
  public ClaimSubmittedActivity() {
    super(UiRegions.claimSubmittedRegion);
  }

  /**
   * Receives the URLs tapped in the submission note.
   */
  @Inject
  private DeepLinkManager deepLinkHandler;
  /**
   * Used to leave this screen, either for the claims center or for the provider's own
   * activityClass.
   */
  @Inject
  private AccountsMenuProvider screenNavigator;
  @InjectView(R.id.submissionNoteHolder)
  private ViewGroup submissionNoteHolder;
  @InjectView(R.id.submissionNote)
  private TextView submissionNote;
  @InjectView(R.id.submittedCaseId)
  private TextView submittedCaseId;
  @InjectView(R.id.submittedCaseIdHolder)
  private ViewGroup submittedCaseIdHolder;
  @InjectView(R.id.creditHolder)
  private ViewGroup creditHolder;
  @InjectView(R.id.go_to_claims_center)
  private Button goToClaimsCenterButton;
  @InjectView(R.id.return_to_accounts)
  private Button returnToAccountsButton;
  @InjectView(R.id.navigationButtons)
  private ViewGroup navigationButtons;

  @Override
  protected void goBack() {
    setTitle(Android.getString(R.string.claimsCenterCaseSubmissionTitle));
    // On first creation only, the loader is restored and pointed at the case id from the default
    // extra before it loads.
    if (isFirstCreate()) {
      claimLoader.restore();
      caseHolder.caseId = (String) getDefaultExtra();
      claimLoader.load();
    }
    // Relabels the inherited amount field and hides the credit section, while the submission note
    // and case id rows are shown.
    amountLabelText.setText(R.string.claimsCenterCaseDetailsAmountLabel);
    ViewUtils.setVisible(creditHolder, false);
    ViewUtils.setVisible(submissionNoteHolder, true);
    ViewUtils.setVisible(submittedCaseIdHolder, true);
    setContentBackground(Android.getColor(R.color.statusBackgroundSuccess));
    // LinkMovementMethod makes the links in the HTML note text tappable.
    submissionNote.setMovementMethod(LinkMovementMethod.getInstance());
    submissionNote.setText(Html.fromHtml(MfmApp.resolveString(R.string.claimsCenterCaseSubmissionText)));

    // Each tapped link is logged as an analytics event, and its URL is passed to the deep-link
    // manager.
    ViewUtils.setLinkClickListener(submissionNote, new Consumer() {
      @Override
      public void accept(Object obj) {
        openVisitLink((URLSpan) obj);
      }

      public void openVisitLink(URLSpan link) {
        AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION", "BUTTON_VISIT_CLAIMS_CENTER_LINK");
        deepLinkHandler.handleUserLink(link.getURL());
      }
    });
    ViewUtils.setVisible(navigationButtons, true);

    goToClaimsCenterButton.setText(Android.getText(R.string.claimsCenterReviewCaseGoToClaimsCenter));
    ViewListeners.setOnClickListener(goToClaimsCenterButton, new Runnable() {
      @Override
      public void run() {
        screenNavigator.navigateTo(ClaimsCenterActivity.class);
      }
    });

    returnToAccountsButton.setText(Android.getText(R.string.claimsCenterReviewCaseReturnToAccounts));
    ViewListeners.setOnClickListener(returnToAccountsButton, new Runnable() {
      @Override
      public void run() {
        // Navigates to whatever activity class the accounts menu provider currently holds.
        screenNavigator.navigateTo(screenNavigator.activityClass);
      }
    });
  }

  @Override
  protected void bindClaim(Claim claim) {
    // The amount is digit-grouped once for display and again for the accessibility description, so
    // both read the same value.
    amountText.setText(CurrencyFormatUtils.groupCurrencyDigits(claim.totalAmountDisputed));
    CurrencyFormatUtils.setAccessibilityDescription(amountText,
        CurrencyFormatUtils.groupCurrencyDigits(claim.totalAmountDisputed));
    submittedCaseId.setText(claim.caseId);
  }
}
