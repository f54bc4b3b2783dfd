/*
 * Static wizard screen: cancel opens CancelWizardDialog, continue goes to AddTransactionsActivity,
 * and back returns to SelectClaimReasonActivity.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import android.widget.Button;

import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

/**
 * Wizard step that tells how a charge is disputed, before the transactions are picked. goBack sets
 * the layout and title, so the fraud variant can swap them.
 */
public class DisputingChargeActivity extends MfmActivity {
	@InjectView(R.id.cancelClaimButton)
	private Button cancelButton;
	@InjectView(R.id.continueClaimButton)
	private Button continueButton;

	public DisputingChargeActivity() {
		this(UiRegions.disputingChargeRegion);
	}

	/**
	 * Subclasses pass their own UI region here.
	 */
	protected DisputingChargeActivity(UiRegion region) {
		super(region);
	}

	@Override
	protected void updateStateOwner() {
		// goBack must run first, because the injected buttons refer to views that exist only after
		// setContentView.
		goBack();

		ViewListeners.setOnClickListener(cancelButton, new Runnable() {
			@Override
			public void run() {
				new CancelWizardDialog().show();
			}
		});
		ViewListeners.setOnClickListener(continueButton, new Runnable() {
			@Override
			public void run() {
				ActivityNavigator.startActivity(AddTransactionsActivity.class);
			}
		});
	}

	protected void goBack() {
		setContentView(R.layout.claims_center_disputingcharge);
		setTitle(R.string.claimsCenterDisputingChargeTitle);
	}

	@Override
	protected void handleBackPressedDefault() {
		// Back always goes to SelectClaimReasonActivity, for this screen and for any subclass that
		// keeps this method.
		ActivityNavigator.create().returnTo(SelectClaimReasonActivity.class);
	}
}
