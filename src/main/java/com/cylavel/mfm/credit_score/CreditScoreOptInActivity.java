/*
 * Screen where the credit score opt-in text and terms are shown and enrolment is authorized. The
 * authorize button is enabled only while the confirmation checkbox is checked. Tapping the button
 * starts the shared opt-in task from CreditScoreTabsActivity with the flag true.
 */
package com.cylavel.mfm.credit_score;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

public class CreditScoreOptInActivity extends MfmActivity
{
	@InjectView(R.id.confirmCheckboxWrapper)
	private View confirmCheckboxWrapper;

	@InjectView(R.id.confirmCheckbox)
	private CheckBox confirmCheckbox;

	@InjectView(R.id.optInText)
	private TextView optInText;

	@InjectView(R.id.optInTerms)
	private TextView optInTerms;

	@InjectView(R.id.authorizeButton)
	private Button authorizeButton;

	public CreditScoreOptInActivity()
	{
		super(UiRegions.creditScoreOptInRegion, new ActivityOptions().setDrawerArrow(true).setAppbarRatio(AppbarRatio.WRAP_CONTENT));
	}

	@Override
	protected void updateStateOwner()
	{
		// The content layout is set first because the injected views used below belong to it.
		setContentLayout(R.layout.credit_score_optin_activity, 0, R.layout.credit_score_optin_activity_appbar_collapsing);
		setTitle(R.string.titleCreditScore);

		optInText.setText(Html.fromHtml(MfmApp.substituteText(Android.getString(R.string.creditScoreOptInText))));
		optInTerms.setText(Html.fromHtml(MfmApp.resolveString(R.string.creditScoreOptInTermsText)));
		ViewListeners.setOnClickListener(authorizeButton, new Runnable()
		{
			@Override
			public void run()
			{
				updateAccountMenuItem();
			}
		});
		// Keeps the button's enabled state tied to the checkbox on every change of its checked
		// state.
		ViewListeners.setOnCheckedChangeListener2(confirmCheckbox, new Runnable()
		{
			@Override
			public void run()
			{
				authorizeButton.setEnabled(confirmCheckbox.isChecked());
			}
		});
		// Tapping anywhere on the wrapper toggles the box, which in turn fires the listener above.
		ViewListeners.setOnClickListener(confirmCheckboxWrapper, new Runnable()
		{
			@Override
			public void run()
			{
				confirmCheckbox.toggle();
			}
		});
		// The starting checked state comes from a boolean resource; it is set after the listener
		// is attached, so a change here also updates the button.
		confirmCheckbox.setChecked(getResources().getBoolean(R.bool.creditScoreOptInDefaultChecked));
	}

	@Override
	protected void onResumeInternal()
	{
		// Syncs the button again on resume, which covers the case where setChecked left the state
		// unchanged and so no change event fired.
		authorizeButton.setEnabled(confirmCheckbox.isChecked());
	}

	/**
	 * Starts the opt-in task with true; it posts the opt-in and, on success, reopens the credit
	 * score feature.
	 */
	private static void updateAccountMenuItem()
	{
		CreditScoreTabsActivity.optInTask(true).start();
	}
}
