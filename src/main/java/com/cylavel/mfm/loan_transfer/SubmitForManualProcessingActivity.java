/*
 * Collects the account, amount and photo for a manual-processing request and hands them to
 * ManualProcessingConfirmActivity. On first creation it takes the image file and any prefilled
 * transfer info from its extras and starts loading qualifying accounts. onRefreshViews feeds the
 * loaded accounts to the dropdown and opens a retry dialog if loading failed. Tapping the image
 * launches the camera after a permission check, and onActivityResultHook replaces the image with
 * the new capture. Continue sets submitPending and validates account and amount, starting the
 * confirm screen only when both pass; after that first attempt, each amount edit is re-validated.
 */
package com.cylavel.mfm.loan_transfer;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ImageLoader;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.common.R;
import com.cylavel.mfm.document_photo.AbstractCameraActivity;
import com.cylavel.mfm.document_photo.CameraActivity;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.loan_transfer.json.AccountItem;
import com.cylavel.mfm.loan_transfer.json.LoanTransferInfo;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class SubmitForManualProcessingActivity extends MfmActivity {

    public SubmitForManualProcessingActivity() {
        super(UiRegions.submitForManualProcessingRegion);
    }

    @InjectView(R.id.image) private ImageView imageView;
    @InjectView(com.cylavel.ofxclmobile.R.id.accountTransferToDropdown) private AccountItemDropdown accountDropdown;
    @InjectView(com.cylavel.ofxclmobile.R.id.transferAmount) private FloatingLabelTextInput amountInput;
    @InjectView(com.cylavel.ofxclmobile.R.id.continueButton) private View continueButtonView;

    @Inject private LoanTransferService loanTransferService;
    @Inject private ImageLoader imageHelper;

    /**
     * Set by the first continue tap and never cleared in this class; it turns on live validation
     * in the amount text watcher.
     */
    @RecordManaged private boolean submitPending;
    /**
     * The current photo, replaced by each successful camera result and loaded into imageView on
     * every updateStateOwner.
     */
    @RecordManaged private File imageFile;

    @Override
    protected void updateStateOwner() {
        setContentView(com.cylavel.ofxclmobile.R.layout.lt_submit_for_manual_processing_activity);
        setTitle(com.cylavel.ofxclmobile.R.string.loanTransferTransferBalanceTitle);

        MfmApp.substituteDropdown(accountDropdown);
        ViewListeners.addTextWatcher(amountInput.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Re-validate the amount once the user has tried to continue
                if (submitPending) {
                    updateAccountMenuItem();
                }
            }
        });

        ViewListeners.setOnClickListener(imageView, this::launchCamera);
        ViewListeners.setOnClickListener(continueButtonView, this::onContinueClicked);

        // Extras are read only on first creation, so a recreated activity keeps its record-managed
        // imageFile instead of resetting it from the intent.
        if (isFirstCreate()) {
            imageFile = (File) getExtra("com.cylavel.mfm.CameraActivity#IMAGE_FILE");

            loanTransferService.accountsLoader.executeAndGet();

            LoanTransferInfo lti = (LoanTransferInfo) getExtra(LoanTransferTabsActivity.EXTRA_LOAN_TRANSFER_INFO);
            if (lti != null) {
                accountDropdown.setSelectedItem(lti.accountItem);
                // The prefilled amount is written with two decimal places, so it parses back the
                // same way in notifyHeightListeners.
                amountInput.setText(CurrencyFormatUtils.formatDecimalScale2(lti.amount));
            }
        }

        // This runs on every updateStateOwner, so the image is shown again after recreation.
        imageHelper.load(imageView,imageFile);

    }

    /**
     * submitPending is set before validation, so a failed attempt switches on live re-validation
     * of the amount.
     */
    private void onContinueClicked() {
        submitPending = true;
        goBack();
    }

    @Override
    protected void onRefreshViews() {
        accountDropdown.setItems(loanTransferService.accountItems);
        // The dropdown shows its loading state while the accounts request is pending.
        accountDropdown.setLoading(loanTransferService.accountsLoader.hasPending());

        // The error is cleared before the dialog is shown, so a later refresh does not open a
        // second dialog for the same failure.
        if (loanTransferService.accountsLoader.getError() != null) {
            loanTransferService.accountsLoader.clearError();
            new RetryDialog().show();
        }
    }

    @Override
    protected void onDialogResult(final int code, Object param) {
        launchCamera();
    }

    private class RetryDialog extends DialogBuilder {
        private RetryDialog() {
            setTitleResource(
                    com.cylavel.ofxclmobile.R.string.loanTransferSubmitForManualProcessingCantLoadQualifyingAccounts);

            setMessageTextResource(
                    com.cylavel.ofxclmobile.R.string.loanTransferSubmitForManualProcessingDoYouWantToRetryOrCloseScreen);

            addButton(Android.getText(com.cylavel.ofxclmobile.R.string.menuClose));
            addButton(retryLabel);
        }

        /**
         * Java runs field initializers before the constructor body, so retryLabel is already set
         * when addButton uses it.
         */
        final CharSequence retryLabel = Android.getText(com.cylavel.ofxclmobile.R.string.menuRetry);

        @Override
        protected void onResult(Object result) {
            // The result is compared by reference, so it matches only this exact CharSequence;
            // Close or any other result finishes the current activity.
            if (result == retryLabel) {
                loanTransferService.accountsLoader.executeAndGet();
            } else {
                Android.getActivity().finish();
            }
        }
    }


    private void goBack() {
        boolean isOk = true;
        // Both checks always run, so a missing account and a bad amount are flagged in the same
        // pass.
        if (accountDropdown.getSelectedItem() == null) {
            accountDropdown.setError(Android.getText(com.cylavel.ofxclmobile.R.string.msgRequiredField));
            isOk = false;
        }

        if (!updateAccountMenuItem()) {
            amountInput.requestFocus();
            isOk = false;
        }

        // The amount is parsed again from the input at scale 2 rather than taken from the
        // validation step.
        if (isOk) {
            ActivityNavigator.create()
                    .putExtra(EXTRA_ACCOUNT_ITEM, accountDropdown.getSelectedItem())
                    .putExtra(LoanTransferTabsActivity.EXTRA_AMOUNT, notifyHeightListeners())
                    .putExtra("com.cylavel.mfm.CameraActivity#IMAGE_FILE", imageFile)
                    .start(ManualProcessingConfirmActivity.class);
        }
    }

    static final String EXTRA_ACCOUNT_ITEM = LangUtils.uniqueKey();

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled capture leaves the current image in place. The request code is not checked,
        // and any result other than OK or CANCELED is mapped to a camera error message.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        if (resultCode == RESULT_OK) {
            // On RESULT_OK the result intent is dereferenced without a null check, and the
            // captured file replaces the previous one.
            imageFile = (File)data.getSerializableExtra("com.cylavel.mfm.CameraActivity#IMAGE_FILE");
            imageHelper.load(imageView, imageFile);
        } else {
            MfmApp.showMessage(Android.getText(AbstractCameraActivity.getErrorMessage(resultCode)));
        }
    }

    /**
     * Returns false when validateAmountInput rejects the text or when the parsed amount exceeds
     * the selected account's availableAmount. For example, with 500.00 available, "500.004" rounds
     * to 500.00 and passes, while "500.005" rounds to 500.01 and fails with the overdraft message.
     * With no account selected, only the format check applies.
     */
    private boolean updateAccountMenuItem() {
        boolean isOk = true;
        if (CurrencyFormatUtils.validateAmountInput(amountInput)) {
            AccountItem ai = accountDropdown.getSelectedItem();
            // The amount may not exceed the balance available for transfer
            if (ai != null &&
                    ai.availableAmount.compareTo(notifyHeightListeners()) < 0) {
                amountInput.setError(
                        MfmApp.formatResource(com.cylavel.ofxclmobile.R.string.loanTransferMsgTransferLimitOverdraft,
                                "availableBalanceTransfer",
                                CurrencyFormatUtils.formatBigDecimalAsCurrency(ai.availableAmount)));
                isOk = false;
            }
        } else {
            isOk = false;
        }
        return isOk;
    }

    /**
     * Parses the input text and rounds half-up to two decimals: "12.345" becomes 12.35 and
     * "12.344" becomes 12.34. Text that is not a number returns null instead of throwing.
     */
    private BigDecimal notifyHeightListeners() {
        try {
            return new BigDecimal(amountInput.getText().toString()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }


    private void launchCamera() {
        // Without the camera permission, ask for it first; the camera is opened again once it is granted
        if (!ViewUtils.hasPermission(Manifest.permission.CAMERA)) {
            showErrorMessage(com.cylavel.ofxclmobile.R.string.permissionLoanShortMessage, new String[]{Manifest.permission.CAMERA});
        } else {
            // The camera gets a header label and a new temp file to write into and is started with
            // request code 1; the captured file comes back through onActivityResultHook.
            ActivityNavigator.create()
                    .putExtra("com.cylavel.mfm.CameraActivity#HEADER",
                            Android.getString(com.cylavel.ofxclmobile.R.string.loanTransferSubmitForManualProcessingCameraLabel))
                    .putExtra("com.cylavel.mfm.CameraActivity#IMAGE_FILE", Android.createTempFile())
                    .startForResult(CameraActivity.class, 1);
        }


    }
}
