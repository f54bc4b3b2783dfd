/*
 * Runs the form for a new check deposit: an account dropdown, an amount, an optional memo, and
 * front and back check images. The images are captured into temporary files by MiSnap, Vertifi or
 * the default camera activity, and a file that exists counts as a captured image. The views are
 * wired and the files are created in onViewInitialized, before any click can use them. onLoadData
 * then fills the accounts, and handleActivityResult refreshes the previews once a capture ends. No
 * validation errors show until the first submit. After that, each edit revalidates, and a valid
 * form opens RdcConfirmActivity with the chosen values and files as extras.
 */
package com.cylavel.mfm.rdc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ImageLoader;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.CachingFragmentPagerAdapter;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.WebLinkHelper;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.document_photo.AbstractCameraActivity;
import com.cylavel.mfm.document_photo.CameraActivity;
import com.cylavel.mfm.rdc.json.RdcAccount;
import com.cylavel.mfm.rdc.vertifi.VertifiCameraActivity;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.Footer;
import com.cylavel.mfm.ui.MoneyFloatingLabelTextInput;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.Dropdown;
import com.cylavel.mfm.user_settings.json.ExtraEndorsementSettings;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.mfm.util.MiSnapUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.Collection;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class RdcNewDepositFragment extends RegionFragment {
    /**
     * These request codes are matched in handleActivityResult. MiSnap results go through
     * handleCameraResult, which needs to know whether the image is the front or the back, so
     * MiSnap has two codes. The other camera activities are given the target file directly.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PREVIEW = 2;
    private static final int REQUEST_MISNAP_FRONT = 3;
    private static final int REQUEST_MISNAP_BACK = 4;
    private static final Log2 LOG = Log2.LogFactory.create();
    @RecordManaged
    private boolean submitAttempted;
    @RecordManaged
    private String preselectedAccountId;
    @Inject
    private RdcService service;
    @Inject
    private AccountsService accountRepository;
    @Inject
    private com.cylavel.mfm.iws.Settings2 sessionInfo;
    @Inject
    private ImageLoader imageLoader;
    @RecordManaged
    private File frontImageFile;
    /**
     * Created only when useVertifi holds. Otherwise it stays null and is passed as null to the
     * camera and confirm screens.
     */
    @RecordManaged
    private File vertifiImageFile;
    @RecordManaged
    private File backImageFile;
    /**
     * Ensures the not-eligible message in onLoadData is shown at most once while this flag holds.
     */
    @RecordManaged
    private boolean notEligibleShown;
    @InjectView(R.id.rdcAccountDropdown)
    private Dropdown<RdcAccount> accountDropdown;
    @InjectView(R.id.FormMsgCheckAmt)
    private MoneyFloatingLabelTextInput amountInput;
    @InjectView(R.id.limitWrapper)
    private View limitWrapper;
    @InjectView(R.id.checkAmountLimitLabel)
    private TextView checkAmountLimitLabel;
    @InjectView(R.id.FormRdcMessage)
    private TextView rdcMessage;
    @InjectView(R.id.memo)
    private FloatingLabelTextInput memoInput;
    @InjectView(R.id.rdcFrontCheckPreview)
    private View frontCheckPreview;
    @InjectView(R.id.FormMsgCheckImg1)
    private ImageView frontImage;
    @InjectView(R.id.rdcFrontImageOverlay)
    private View frontImageOverlay;
    @InjectView(R.id.rdcBackCheckPreview)
    private View backCheckPreview;
    @InjectView(R.id.FormMsgCheckImg2)
    private ImageView backImage;
    @InjectView(R.id.rdcHint)
    private TextView hintText;
    @InjectView(R.id.labelImagesError)
    private TextInputLayout imagesErrorLayout;
    @InjectView(R.id.rdcBackImageOverlay)
    private View backImageOverlay;
    @InjectView(R.id.RdcAgreement)
    private Footer agreementFooter;
    @InjectView(R.id.FormRdcButton)
    private Button submitButton;

    @InjectView(R.id.initialLoadingProgressBarViewGroup)
    private View loadingContainer;

    @InjectView(R.id.initialLoadingProgressBar)
    private ProgressBar loadingProgressBar;

    @InjectView(R.id.rdcAccountViewGroup)
    private View accountContainer;

    public RdcNewDepositFragment() {
        super(R.layout.rdc_new_deposit_fragment, UiRegions.rdcTabsRegion3);
    }

    @Override
    protected void onViewInitialized(View view, Bundle savedInstanceState) {
        ViewUtils.tintProgressBar(loadingProgressBar, Android.getColor(R.color.primary));
        updateAmountLabels();

        accountDropdown.setAdjusterClass(AccountDropdownAdapter.class);
        accountDropdown.setOnSelectionChangedListener(this::onAccountSelected);

        // The id is cleared from the intent again in selectPreselectedAccount once it has been
        // applied.
        preselectedAccountId = ViewUtils.getExtra(getActivity().getIntent(), AppScreen.ParamKeys.ACCOUNT_ID_KEY);

        WebLinkHelper.linkify(hintText);
        // Recolors the amount text as it changes, using the limit of the account selected at that
        // moment.
        ViewListeners.addTextWatcher(amountInput.getEditText(), new AmountColorWatcher(amountInput, accountDropdown));

        ViewUtils.setVisible(memoInput, sessionInfo.rdcConfig.memoEnabled);

        if (sessionInfo.agreementEnabled && StringUtils.isNotBlank(sessionInfo.agreementText)) {
            CurrencyFormatUtils.setFooterText(agreementFooter, sessionInfo.agreementText, null);
            ViewUtils.setVisible(agreementFooter, true);
        }

        // The image files are created only once; a restored state keeps the existing ones
        if (frontImageFile == null) {
            // vertifiImageFile is created here only when frontImageFile is also null, so all the
            // files are created together.
            frontImageFile = Android.createTempFile();
            backImageFile = Android.createTempFile();
            if (useVertifi()) {
                vertifiImageFile = Android.createTempFile();
            }
        }

        ViewListeners.setOnClickListener(frontCheckPreview, this::takeFrontImage);
        ViewListeners.setOnClickListener(backCheckPreview, this::takeBackImage);
        // Each edit to the amount or memo revalidates without moving focus. Before the first
        // submit this does nothing.
        ViewListeners.addTextWatcherToLayouts(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateSilently();
            }
        }, amountInput, memoInput);
        ViewListeners.setOnClickListener(submitButton, this::onSubmitClicked);
        // Shows previews for files that already exist, such as after the state is restored.
        updateImageStatus();
    }

    /**
     * The limit label and message depend on the account, and the amount check also depends on it,
     * so both are refreshed on each selection.
     */
    private void onAccountSelected(RdcAccount account) {
        UserInteractionTracker.trackMenuItem(account);
        updateAmountLabels();
        validateSilently();
    }

    private void takeFrontImage() {
        showCheckImage(frontImageFile, Android.getString(R.string.frontCheck), UiRegions.cameraRegion3);
    }

    /**
     * When the endorsement popup applies to the check back, the capture waits for the dialog and
     * then goes through CheckBackAction.
     */
    private void takeBackImage() {
        if (RdcTabsActivity.shouldShowPopup(ExtraEndorsementSettings.PopupDisplayMode.CHECKBACK))
            new EndorsementDialog(new CheckBackAction())
                    .show();
        else
            showCheckImage(backImageFile, Android.getString(R.string.backCheck), UiRegions.cameraRegion4);
    }

    /**
     * The flag is set before validating, so this first check already shows every error and moves
     * focus to the first field that can take it. openConfirm validates again after the optional
     * endorsement dialog.
     */
    private void onSubmitClicked() {
        submitAttempted = true;
        if (!validateForm(true))
            return;

        if(RdcTabsActivity.shouldShowPopup(ExtraEndorsementSettings.PopupDisplayMode.SUBMIT))
            new EndorsementDialog(new SubmitAction())
                    .show();
        else
            openConfirm();
    }

    /**
     * The loading view and the account view switch on whether the loader has pending work. The
     * account list is filled only after a finished, error-free load. An empty result shows the
     * not-eligible message once, and the empty list is still set on the dropdown.
     */
    @Override
    protected void onLoadData() {
        service.accountsLoader.executeQuietly();
        ViewUtils.setVisible(accountContainer, !service.accountsLoader.hasPending());
        ViewUtils.setVisible(loadingContainer, service.accountsLoader.hasPending());
        updateImageStatus();
        validateSilently();
        if (!service.accountsLoader.isStarted() || service.accountsLoader.hasPending() || service.accountsLoader.getError() != null) {
            return;
        }
        if (service.accounts.isEmpty() && !notEligibleShown) {
            notEligibleShown = true;
            MfmApp.showMessageWithAction(getResources().getString(R.string.msgNotEligibleForRdc), RdcTabsActivity.showPopupAction);
        }
        setAccountItems(service.accounts);
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.debug("requestCode = {}, resultCode = {}", requestCode, resultCode);
        switch (requestCode) {
            case REQUEST_CAMERA:
                // RESULT_OK means the camera activity wrote into the target file, so the previews
                // are refreshed. A cancel does nothing. Any other code shows the camera's error
                // text with an action that finishes the activity.
                if (resultCode == Activity.RESULT_OK) {
                    updateImageStatus();
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    MfmApp.showMessageWithAction(Android.getText(AbstractCameraActivity.getErrorMessage(resultCode)),
                            ViewUtils.finishActivityRunnable);
                }
                break;
            case REQUEST_PREVIEW:
                // Result code 1 from the preview screen requests a retake of the file it was
                // shown. The region is null, so no UI_REGION extra is added for the retake.
                if (resultCode == 1) {
                    startCamera(ViewUtils.getExtra(data, RdcCheckPreviewActivity.KEY_FILE),
                            ViewUtils.getExtra(data, RdcCheckPreviewActivity.KEY_LABEL),
                            null);
                }
                break;
            case REQUEST_MISNAP_FRONT:
                // MiSnap returns the picture in data, and handleCameraResult saves it into the
                // matching file.
                handleCameraResult(resultCode, data, frontImageFile);
                break;
            case REQUEST_MISNAP_BACK:
                handleCameraResult(resultCode, data, backImageFile);
                break;
        }
    }

    @Override
    protected void onDataEvent(int eventId, Object param) {
        // Expects param to be the PendingCapture that startCamera passes to showMessageWithArgs
        // when camera permission is missing, and retries that capture with the same file, label
        // and region.
        PendingCapture p = (PendingCapture) param;
        startCamera(p.file, p.label, p.region);
    }

    /**
     * The labels are updated before the items are set. Preselection runs last because it searches
     * the items just set.
     */
    private void setAccountItems(Collection<RdcAccount> accounts) {
        updateAmountLabels();
        accountDropdown.setItems(accounts);
        selectPreselectedAccount();
    }

    @Override
    public void onDestroy() {
        // Clearing the drawables drops the image views' references to the loaded check bitmaps.
        frontImage.setImageDrawable(null);
        backImage.setImageDrawable(null);
        super.onDestroy();
    }

    private void validateSilently() {
        validateForm(false);
    }

    /**
     * Every check runs even after one fails, so each invalid field gets its error. Only the amount
     * and memo fields take focus. If both are invalid, the memo is the last to request focus.
     */
    private boolean validateForm(boolean focusOnError) {
        if (!submitAttempted)
            return true;
        boolean valid = true;
        if (!checkAmountLimit()) {
            if (focusOnError)
                amountInput.getEditText().requestFocus();
            valid = false;
        }
        if (accountDropdown.getSelectedItem() == null) {
            accountDropdown.setError(Android.getText(R.string.msgPleaseChooseAccount));
            valid = false;
        }
        if (!frontImageFile.exists() || !backImageFile.exists()) {
            imagesErrorLayout.setError(getString(R.string.takeImagesError));
            valid = false;
        }
        if (sessionInfo.rdcConfig.memoEnabled && !CurrencyFormatUtils.validateTwoPatterns(memoInput, R.string.rdcMemoValidationCharactersRegex,
                R.string.rdcMemoValidationCharactersErrorMsg, R.string.rdcMemoValidationLengthRegex,
                R.string.rdcMemoValidationLengthErrorMsg)) {
            if (focusOnError) {
                memoInput.getEditText().requestFocus();
            }
            valid = false;
        }
        return valid;
    }

    /**
     * Validates again because this can be reached later from the endorsement dialog. The memo is
     * sent as an empty string when the memo is disabled or its text is null.
     */
    private void openConfirm() {
        if (!validateForm(true))
            return;

        Editable memo = memoInput.getText();
        ActivityNavigator.create()
                .putExtra(RdcConfirmActivity.KEY_DEPOSIT, accountDropdown.getSelectedItem())
                .putExtra(RdcConfirmActivity.KEY_AMOUNT, amountInput.getAmountText())
                .putExtra(RdcConfirmActivity.KEY_MEMO, memo != null && sessionInfo.rdcConfig.memoEnabled ? memo.toString() : "")
                .putExtra(RdcConfirmActivity.KEY_FRONT_FILE, frontImageFile)
                .putExtra(RdcConfirmActivity.KEY_EXTRA_FILE, vertifiImageFile)
                .putExtra(RdcConfirmActivity.KEY_BACK_FILE, backImageFile)
                .start(RdcConfirmActivity.class);
    }

    private void updateImageStatus() {
        boolean frontImageOk = showImagePreview(frontImageFile, frontImage, frontImageOverlay);
        boolean backImageOk = showImagePreview(backImageFile, backImage, backImageOverlay);
        // The images error is cleared unless a submit was attempted and at least one of the two
        // files is missing.
        imagesErrorLayout.setError((!submitAttempted || (frontImageOk && backImageOk)) ? null :
                getString(R.string.takeImagesError));
    }

    /**
     * Loads the file into colorFilterView when it exists. Otherwise that view is tinted with the
     * light background color as a placeholder. The image view is shown only for an existing file,
     * and the return value tells whether the file exists.
     */
    private boolean showImagePreview(File f, ImageView colorFilterView, View image) {
        if (f.exists()) {
            imageLoader.load(colorFilterView, f);
            colorFilterView.clearColorFilter();
        } else {
            colorFilterView.setColorFilter(Android.getColor(R.color.backgroundLight), PorterDuff.Mode.SRC_IN);
        }
        ViewUtils.setVisible(image, f.exists());
        return f.exists();
    }

    private void updateAmountLabels() {
        RdcAccount account = accountDropdown.getSelectedItem();
        // When showLimits is false, the label keeps its old text but is hidden below. The wrapper
        // is shown when either the limit or the message is shown.
        boolean showLimits = service.isOverLimitFor(account);
        if (showLimits)
            checkAmountLimitLabel.setText(MfmApp.formatResourcePair(R.string
                            .additionalAmountFormat,
                    "label", Android.getString(R.string.labelScanAmount),
                    "amount", service.getAmountLabel(account)));

        String rdcMessageText = service.getAccountMessage(account);
        final boolean showMessage = StringUtils.isNotEmpty(rdcMessageText);
        if (showMessage) {
            rdcMessage.setText(rdcMessageText);
            WebLinkHelper.linkify(rdcMessage);
        }

        ViewUtils.setVisible(limitWrapper, showLimits || showMessage);
        ViewUtils.setVisible(checkAmountLimitLabel, showLimits);
        ViewUtils.setVisible(rdcMessage, showMessage);
    }

    /**
     * A malformed amount fails at once. A well-formed amount fails when it exceeds the selected
     * account's limit. For example, with a loan payoff of 500 and an amount of 600, the error is
     * the loans message with its payoff placeholder filled in. It uses the settings text when that
     * is set and the resource string otherwise. Any other excess gets the generic over-limit
     * message.
     */
    private boolean checkAmountLimit() {
        boolean valid = true;
        if (CurrencyFormatUtils.validateMoneyInput(amountInput)) {
            RdcAccount account = accountDropdown.getSelectedItem();
            valid &= !service.exceedsLimit(account, amountInput.getAmount());
            if (!valid) {
                if (service.exceedsLoanPayoff(account, amountInput.getAmount())) {
                    Account userAccount = accountRepository.findAccountByIdAndType(account.id, account.accountType);
                    amountInput.setError(MfmApp.substituteTextWithArg(
                            ObjectUtils.defaultIfNull(service.getLoanSettings().loansLimitMessage, Android.getText(R.string.rdcLoansLimitMessage)),
                            "payoff",
                            userAccount.loanDetails.payoffAmountFormatted));
                } else {
                    amountInput.setError(Android.getText(R.string.msgOverLimit));
                }
            }
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * An existing image opens the preview screen first, where the user can choose to retake it. A
     * missing image goes straight to the camera.
     */
    private void showCheckImage(File targetFile, String label, UiRegion region) {
        if (targetFile.exists()) {
            Intent i = new Intent();
            i.setClass(AppContext.application, RdcCheckPreviewActivity.class);
            ViewUtils.putExtra2(i, RdcCheckPreviewActivity.KEY_FILE, targetFile);
            ViewUtils.putExtra2(i, RdcCheckPreviewActivity.KEY_LABEL, label);
            startActivityForResult(i, REQUEST_PREVIEW);
        } else {
            startCamera(targetFile, label, region);
        }
    }

    private void startCamera(File targetFile, String label, UiRegion region) {
        // Without camera permission, the capture arguments are packed into a PendingCapture and a
        // permission message is shown instead, and the capture is retried in onDataEvent.
        if (!ViewUtils.hasPermission(Manifest.permission.CAMERA)) {
            showMessageWithArgs(0,
                    new PendingCapture(targetFile, label, region),
                    R.string.permissionRdcShortMessage,
                    new String[]{Manifest.permission.CAMERA});
            return;
        }
        // Front or back is decided by comparing the path with frontImageFile.
        boolean front = frontImageFile.equals(targetFile);

        // MiSnap is used only when the build flag is set and the configured service type matches,
        // ignoring case. Otherwise Vertifi or the default camera is started with the header, the
        // optional region, the target file, the Vertifi file and the front flag.
        if (ResourceConstants.MISNAP && ServiceType.MISNAP.toString().equalsIgnoreCase(sessionInfo.rdcConfig.serviceType)) {
            startActivityForResult(MiSnapUtils.createMiSnapIntent(front ? "CheckFront" : "CheckBack"),
                    front ? REQUEST_MISNAP_FRONT : REQUEST_MISNAP_BACK);
            AnalyticsFacade.trackScreen(UiRegions.cameraRegion5.name);
        } else {
            Intent i = new Intent().setClass(AppContext.application,
                    useVertifi() ? VertifiCameraActivity.class : CameraActivity.class);
            ViewUtils.putExtra2(i, "com.cylavel.mfm.CameraActivity#HEADER", label);
            if (region != null) {
                ViewUtils.putExtra2(i, "com.cylavel.mfm.CameraActivity#UI_REGION", region);
            }
            ViewUtils.putExtra2(i, "com.cylavel.mfm.CameraActivity#IMAGE_FILE", targetFile);
            ViewUtils.putExtra2(i, VertifiCameraActivity.imageFileKey, vertifiImageFile);
            ViewUtils.putExtra2(i, "com.cylavel.mfm.CameraActivity#FRONT", front);
            startActivityForResult(i, REQUEST_CAMERA);
        }
    }

    /**
     * With RESULT_OK, the picture in data is saved into file, and a failed save shows a toast.
     * Null data shows the cancel toast, and RESULT_CANCELED shows the camera-not-working toast.
     * Other result codes are ignored.
     */
    private void handleCameraResult(int resultCode, Intent data, File file) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null) {
                    if (!MiSnapUtils.saveCapturedPicture(data, file))
                        Toast.makeText(getActivity(), R.string.captureFailedToContinue, Toast.LENGTH_LONG).show();
                    else
                        updateImageStatus();
                } else
                    Toast.makeText(getActivity(), R.string.miSnapCanceled, Toast.LENGTH_LONG).show();
                break;
            case Activity.RESULT_CANCELED:
                Toast.makeText(getActivity(), R.string.miSnapCameraNotWorking, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Skips the search when there is no id or the id is already selected. On a match, the account
     * is selected and the id is cleared from both the intent and the field, so later reloads keep
     * the user's choice. With no match, the id is kept for the next time the items are set.
     */
    private void selectPreselectedAccount() {
        if (preselectedAccountId == null)
            return;

        RdcAccount current = accountDropdown.getSelectedItem();
        if (current != null && current.id.equals(preselectedAccountId))
            return;

        for (RdcAccount acc : accountDropdown.readOnlyItems)
            if (acc.id.equals(preselectedAccountId)) {
                accountDropdown.setSelectedItem(acc);
                ViewUtils.putExtra2(getActivity().getIntent(), AppScreen.ParamKeys.ACCOUNT_ID_KEY, null);
                preselectedAccountId = null;
                return;
            }
    }

    private boolean useVertifi() {
        return ResourceConstants.VERTIFI && ServiceType.VERTIFI.toString().equalsIgnoreCase(sessionInfo.rdcConfig.serviceType);
    }

    /**
     * Holds the arguments of a startCamera call that is waiting for camera permission.
     */
    private static class PendingCapture {
        final File file;
        final String label;
        final UiRegion region;

        PendingCapture(File file, String label, UiRegion region) {
            this.file = file;
            this.label = label;
            this.region = region;
        }
    }

    /**
     * Turns the amount text to the accent color while the amount exceeds the selected account's
     * limit, and restores the saved color once it no longer does.
     */
    private static class AmountColorWatcher implements TextWatcher {
        final MoneyFloatingLabelTextInput amountInput;
        private final Dropdown<RdcAccount> accountDropdown;
        private Integer savedTextColor;

        AmountColorWatcher(MoneyFloatingLabelTextInput amountInput,
                           Dropdown<RdcAccount> accountDropdown) {
            this.amountInput = amountInput;
            this.accountDropdown = accountDropdown;
            // Instances are created with new, so injectMembers is what fills the injected service
            // field.
            Android.injector.injectMembers(this);
        }

        @Inject
        private RdcService service;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            RdcAccount account = accountDropdown.getSelectedItem();
            if (service.exceedsLimit(account, amountInput.getAmount())) {
                int warningColor = Android.getColor(R.color.accent);
                int textColor = amountInput.getEditText().getCurrentTextColor();
                // The color is saved only when the current color differs from the warning color,
                // so the saved value is never the warning color itself.
                if (warningColor != textColor) {
                    savedTextColor = textColor;
                    amountInput.getEditText().setTextColor(warningColor);
                }

            } else if (savedTextColor != null) {
                amountInput.getEditText().setTextColor(savedTextColor);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Runs after the endorsement dialog. It finds the live fragment through the current activity's
     * pager adapter and does nothing when no such fragment is cached.
     */
    private static class SubmitAction implements Runnable {
        @Override
        public void run() {
            RdcTabsActivity tabsActivity = (RdcTabsActivity) Android.getActivity();
            RdcNewDepositFragment fragment = ((CachingFragmentPagerAdapter)tabsActivity.pager.getAdapter())
                    .getFragmentByType(RdcNewDepositFragment.class);
            if (fragment != null) {
                fragment.openConfirm();
            }
        }
    }

    /**
     * The same lookup as SubmitAction, and then starts the back-image capture for the fragment it
     * finds.
     */
    private static class CheckBackAction implements Runnable {
        @Override
        public void run() {
            RdcTabsActivity tabsActivity = (RdcTabsActivity) Android.getActivity();
            RdcNewDepositFragment fragment = ((CachingFragmentPagerAdapter) tabsActivity.pager.getAdapter()).getFragmentByType(RdcNewDepositFragment.class);
            if (fragment != null) {
                fragment.showCheckImage(fragment.backImageFile, Android.getString(R.string.backCheck), UiRegions.cameraRegion4);
            }
        }
    }
}
