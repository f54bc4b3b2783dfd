/*
 * Entry screen for the invest app. It finds the app's package name through the settings entry
 * matching the configured app name, then adapts the action button and the embedded web page to
 * whether that package is installed. The button is hidden when no package name is found. Tapping
 * it asks for confirmation before launching the package. The web content shows the launch or
 * download screen.
 */
package com.cylavel.mfm.stash_invest;

import android.widget.Button;

import com.google.inject.Inject;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.WebHelper;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.mfm.web.WebPageFragment;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

public class StashGetStartedActivity extends MfmActivity {
	public StashGetStartedActivity() {
		super(UiRegions.stashGetStartedRegion, new ActivityOptions().setDrawerArrow(true));
	}

	@Inject private Settings2 iws;
	@InjectView(R.id.actionButton) private Button actionButton;

	@Override
	protected void updateStateOwner() {
		setContentView(R.layout.stash_invest_activity);
		setTitle(R.string.stashInvestTitle);
	}

	@Override
	protected void onBeforeShow() {
		// A missing entry gives a null package name, which hides the action button below.
		Settings2.DocumentSettings.Entry entry = WebHelper.findEntryByName(iws, iws.stashInvest.appName);
		final String stashPackageName = entry == null ? null : entry.packageName;
		boolean stashPackageInstalled = ViewUtils.isPackageInstalled(stashPackageName);
		ViewUtils.setVisible(actionButton, stashPackageName != null);
		actionButton
			.setText(Android.getString(stashPackageInstalled ? R.string.stashInvestLaunchNowButton : R.string.stashInvestDownloadNowButton));
		// The extra accessibility description is set only in the download case. When the app is
		// installed it is cleared with null.
		CurrencyFormatUtils.setAccessibilityDescription(actionButton, stashPackageInstalled
																			? null
																			: Android.getString(R.string.stashInvestDownloadContentDescriptionMsg));

		ViewListeners.setOnClickListener(actionButton, new Runnable() {
			@Override
			public void run() {
				CharSequence continueButtonLabel = Android.getText(R.string.buttonContinue);
				new DialogBuilder() {
					@Override
					protected void onResult(Object result) {
						// This compares object identity. It matches only because the same label
						// instance was passed to addButton, so Cancel or dismissing the dialog
						// launches nothing.
						if (result == continueButtonLabel) {
							CurrencyFormatUtils.launchAppPackage(stashPackageName, null);
						}
					}
				}
					.setTitleResource(R.string.stashInvestContinueDialogTitle)
					.setMessageText(MfmApp.substituteText(Android.getText(R.string.stashInvestContinueDialogMsg)))
					.addButton(Android.getString(R.string.buttonCancel))
					.addButton(continueButtonLabel)
					.show();
			}
		});

		// For example, when the app is installed the page shows the launch screen, and otherwise
		// the download screen. The fragment replaces whatever the content container held, so a
		// repeated onBeforeShow does not stack pages.
		String screenName = stashPackageInstalled ? iws.stashInvest.launchScreenName : iws.stashInvest.downloadScreenName;
		WebPageFragment fragment = WebPageFragment.newInstance(screenName, WebHelper.findAccountByUrl(iws, screenName), false, null, null);
		getSupportFragmentManager().beginTransaction().replace(com.cylavel.mfm.common.R.id.content, fragment).commit();
	}
}
