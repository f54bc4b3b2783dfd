/*
 * Reads the chosen reason from the shared ClaimDraft and the summary from SummaryLoader.
 * onRefreshViews redraws both the text and the continue button from the loader's state.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.claims_center.ClaimDraft;
import com.cylavel.mfm.claims_center.SummaryLoader;
import com.cylavel.mfm.claims_center.json.FlowType;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Wizard step that shows the server's summary of the draft before the contact details are asked.
 */
public class ClaimSummaryActivity extends MfmActivity {
	@Inject
	private ClaimDraft claimDraft;
	@Inject
	private SummaryLoader summaryLoader;

	@InjectView(R.id.claimSummaryRefresh)
	private SwipeRefreshLayout refreshLayout;
	@InjectView(R.id.claimReasonName)
	private TextView reasonName;
	@InjectView(R.id.claimSummaryText)
	private TextView summaryText;
	@InjectView(R.id.cancelClaimButton)
	private Button cancelButton;
	@InjectView(R.id.continueClaimButton)
	private Button continueButton;

	public ClaimSummaryActivity() {
		super(UiRegions.claimSummaryRegion);
	}

	@Override
	protected void updateStateOwner() {
		setContentView(R.layout.claims_center_summary);
		setTitle(R.string.claimsCenterSummaryTitle);
		// claimDraft.reason must already be set by the earlier wizard steps.
		reasonName.setText(claimDraft.reason.reason);

		ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
			@Override
			public void run() {
				summaryLoader.load();
			}
		});
		refreshLayout.setColorSchemeResources(R.color.primary);
		ViewListeners.setOnClickListener(cancelButton, new Runnable() {
			@Override
			public void run() {
				new CancelWizardDialog().show();
			}
		});
		ViewListeners.setOnClickListener(continueButton, new Runnable() {
			@Override
			public void run() {
				ActivityNavigator.startActivity(PreferredContactMethodActivity.class);
			}
		});

		if (isFirstCreate()) {
			// Calling reset before load cancels any pending run and clears completion, so continue
			// stays disabled until this visit's summary arrives.
			summaryLoader.reset();
			summaryLoader.load();
		}
	}

	@Override
	protected void onRefreshViews() {
		refreshLayout.setRefreshing(summaryLoader.isLoading());
		// The summary is read as HTML; a null summary leaves the text empty.
		summaryText.setText(summaryLoader.summary == null ? null : Html.fromHtml(summaryLoader.summary));
		// Continue is enabled only once the loader reports completed.
		continueButton.setEnabled(summaryLoader.isCompleted());
		showErrorResource(summaryLoader, R.string.claimsCenterOperationError);
	}

	@Override
	protected void handleBackPressedDefault() {
		// A FRAUD reason returns to CardsOptionsActivity; any other flow type, null included,
		// returns to ClaimDetailsActivity.
		ActivityNavigator.create().returnTo(claimDraft.reason.flowTypeCode == FlowType.FRAUD
				? CardsOptionsActivity.class : ClaimDetailsActivity.class);
	}
}
