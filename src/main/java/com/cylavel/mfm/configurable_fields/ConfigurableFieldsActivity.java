/*
 * Verification wizard screen started by ConfigurableFieldsAuthenticator, which waits on a future
 * passed in the extras under resultKey. Reaching the end of the wizard completes that future with
 * SUCCESS and closes the screen. Pressing back hands the same future to a UserCancelDialog that
 * shows the cancel-confirmation message.
 */
package com.cylavel.mfm.configurable_fields;

import com.google.common.util.concurrent.SettableFuture;
import com.cylavel.common.android.Android;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.layered_security.AuthorizationResult;
import com.cylavel.mfm.layered_security.UserCancelDialog;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

public class ConfigurableFieldsActivity extends BaseConfigurableFieldsActivity
{
	static final String resultKey = LangUtils.uniqueKey();

	@Inject
	private ConfigurableWizardService wizardService;

	public ConfigurableFieldsActivity()
	{
		super(UiRegions.configurableFieldsRegion);
	}

	@Override
	protected ConfigurableWizardService goBack()
	{
		return wizardService;
	}

	@Override
	void updateAccountMenuItem()
	{
		SettableFuture<AuthorizationResult> result = getExtra(resultKey);
		// The waiting authenticate call returns once this is set.
		result.set(AuthorizationResult.SUCCESS);
		finish();
	}

	@Override
	protected void handleBackPressedDefault()
	{
		SettableFuture<AuthorizationResult> result = getExtra(resultKey);
		new UserCancelDialog(result,
				Android.getString(R.string.configurableFields_confirmVerificationCancel)).show();
	}
}
