/*
 * Shows one claim case loaded by CaseLoader and refreshed by a swipe. updateStateOwner sets the
 * layout and refresh listener, then calls goBack. goBack sets the title and, on first creation
 * only, stores the case id and starts the load. onRefreshViews binds the case whenever the loader
 * has completed with a non-null claim. The protected constructor, fields and methods let a
 * subclass use another region, title or binding.
 */
package com.cylavel.mfm.claims_center;

import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.claims_center.json.CardInfo;
import com.cylavel.mfm.claims_center.json.Claim;
import com.cylavel.mfm.claims_center.json.ClaimTransactionClaim;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * One case: its id, status, amounts, channel, contact, deactivated cards and transactions. The
 * case id is the default extra. goBack fills the screen, and bindClaim shows the loaded case.
 */
public class ViewClaimActivity extends MfmActivity {
	@Inject
	protected CaseLoader claimLoader;
	@Inject
	protected CaseHolder caseHolder;

	@InjectView(R.id.viewClaimRefresh)
	private SwipeRefreshLayout refreshLayout;
	@InjectView(R.id.caseAmountLabel)
	protected TextView amountLabelText;
	@InjectView(R.id.caseAmount)
	protected TextView amountText;
	@InjectView(R.id.caseId)
	private TextView caseIdText;
	@InjectView(R.id.caseStatus)
	private TextView statusText;
	@InjectView(R.id.caseSubmittedDate)
	private TextView submittedDateText;
	@InjectView(R.id.caseCreditedAmount)
	private TextView creditedText;
	@InjectView(R.id.caseSubmissionChannel)
	private TextView channelText;
	@InjectView(R.id.caseContact)
	private TextView contactText;
	@InjectView(R.id.caseDeactivatedCards)
	private TextView cardsText;
	@InjectView(R.id.caseTransactions)
	private TextView transactionsText;

	public ViewClaimActivity() {
		this(UiRegions.viewClaimRegion);
	}

	protected ViewClaimActivity(UiRegion region) {
		super(region);
	}

	@Override
	protected void updateStateOwner() {
		setContentView(R.layout.claims_center_view_claim);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				claimLoader.load();
			}
		});
		refreshLayout.setColorSchemeResources(R.color.primary);
		goBack();
	}

	/**
	 * Fills the screen once the layout is set, and loads the case on first creation.
	 */
	protected void goBack() {
		setTitle(R.string.claimsCenterCaseDetailsTitle);
		if (isFirstCreate()) {
			// restore drops an error left from an earlier case, and caseHolder gets the new id
			// before load() starts the run.
			claimLoader.restore();
			// The default extra must be the case id as a String; ClaimsCenterActivity passes
			// claim.id.
			caseHolder.caseId = (String) getDefaultExtra();
			claimLoader.load();
		}
	}

	@Override
	protected void onRefreshViews() {
		refreshLayout.setRefreshing(claimLoader.isLoading());
		// Until a run completes with a claim, the views keep their earlier texts.
		if (claimLoader.isCompleted() && claimLoader.claim != null) {
			bindClaim(claimLoader.claim);
		}
		showErrorResource(claimLoader, R.string.claimsCenterOperationError);
	}

	protected void bindClaim(Claim claim) {
		caseIdText.setText(claim.caseId);
		// A null status, date or channel empties its field, because null is passed to setText.
		statusText.setText(claim.statusCode == null ? null : claim.statusCode.name());
		submittedDateText.setText(claim.submittedDateTime == null ? null : DateFormats.dateTimeFormat.format(claim.submittedDateTime));
		amountText.setText(CurrencyFormatUtils.groupCurrencyDigits(claim.totalAmountDisputed));
		// The accessibility description is the same grouped amount string that is shown.
		CurrencyFormatUtils.setAccessibilityDescription(amountText, CurrencyFormatUtils.groupCurrencyDigits(claim.totalAmountDisputed));
		creditedText.setText(CurrencyFormatUtils.groupCurrencyDigits(claim.totalAmountCredited));
		channelText.setText(claim.submissionChannel == null ? null : claim.submissionChannel.name);
		// The contact takes three lines: first and last name joined by a space, then phone, then
		// email.
		contactText.setText(claim.contact == null ? null : TextUtils2.join("\n",
				TextUtils2.join(" ", claim.contact.firstName, claim.contact.lastName), claim.contact.phone, claim.contact.email));

		List<String> cards = new ArrayList<>();
		if (claim.deactivatedCards != null) {
			for (CardInfo card : claim.deactivatedCards) {
				// Each deactivated card becomes one line from ClaimFormatter.formatCardLabel.
				cards.add(ClaimFormatter.formatCardLabel(card.name, card.cardNumber));
			}
		}
		cardsText.setText(TextUtils2.join("\n", cards.toArray(new String[0])));
		// The cards text is hidden when the case has no deactivated cards; the transactions text
		// is only emptied.
		ViewUtils.setVisible(cardsText, !cards.isEmpty());

		List<String> transactions = new ArrayList<>();
		if (claim.transactions != null) {
			for (ClaimTransactionClaim transaction : claim.transactions) {
				// Each transaction line is its description and its disputed amount, which
				// String.valueOf converts before grouping.
				transactions.add(TextUtils2.join(" \u00b7 ", transaction.description,
						CurrencyFormatUtils.groupCurrencyDigits(String.valueOf(transaction.disputedAmount))));
			}
		}
		transactionsText.setText(TextUtils2.join("\n", transactions.toArray(new String[0])));
	}
}
