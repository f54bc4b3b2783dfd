/*
 * Tab that starts a new loan transfer, either by photographing a coupon or by opening manual
 * entry. launchCapture checks the camera permission and then starts either the MiSnap capture or
 * the in-app CameraActivity, depending on a constant. handleActivityResult sends the resulting
 * image on to SubmitForManualProcessingActivity or AfterCaptureActivity, along with the host
 * activity's loanTransferInfo. onLoadData builds the balance summary from that same info. Any data
 * event also relaunches capture.
 */
package com.cylavel.mfm.loan_transfer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.ResourceConstants;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.document_photo.AbstractCameraActivity;
import com.cylavel.mfm.document_photo.CameraActivity;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.loan_transfer.json.LoanTransferInfo;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.mfm.util.MiSnapUtils;
import com.cylavel.ofxclmobile.R;

import java.io.File;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class NewLoanTransferFragment extends RegionFragment {
    /**
     * The two request codes keep the in-app camera result apart from the MiSnap result in
     * handleActivityResult.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_PHOTO_CAPTURE = 2;

    @InjectView(R.id.labelTitle)
    private TextView titleLabel;

    @InjectView(R.id.labelTransferBalance)
    private TextView transferBalanceLabel;

    @InjectView(R.id.uploadPhotoButton)
    private View uploadPhotoButton;

    @InjectView(R.id.enterManually)
    private View enterManuallyButton;

    @InjectView(R.id.labelEnterManually)
    private TextView enterManuallyLabel;

    @Inject
    private Settings2 config;

    /**
     * Stops a second MiSnap launch while one is still open; it is reset when a
     * REQUEST_PHOTO_CAPTURE result comes back.
     */
    private boolean cameraLaunched;

    public NewLoanTransferFragment() {
        super(R.layout.new_loan_transfer_fragment, UiRegions.loanTransferTabsRegion3);
    }

    @Override
    protected void onViewReady(final View rootView) {
        titleLabel.setText(MfmApp.substituteText(Android.getText(R.string.labelLoanTransferMenu1)));
        // When account entry is enabled, the upload button is hidden and the manual button gets
        // the account-data label instead.
        ViewUtils.setVisible(uploadPhotoButton, !config.loanTransfer.accountEntryEnabled);
        enterManuallyLabel.setText(Android.getText(config.loanTransfer.accountEntryEnabled ?
                R.string.buttonEnterAccountData : R.string.buttonEnterManually));
        ViewListeners.setOnClickListener(uploadPhotoButton, this::onUploadPhotoClicked);
        // openManualEntry is static, so it reads the activity through Android.getActivity rather
        // than through this fragment.
        ViewListeners.setOnClickListener(enterManuallyButton, () -> openManualEntry());
    }

    private void onUploadPhotoClicked() {
        launchCapture();
    }

    private static void openManualEntry() {
        final LoanTransferInfo loanTransferInfo = ((LoanTransferTabsActivity) Android.getActivity()).loanTransferInfo;
        ActivityNavigator.startActivity(EnterManuallyActivity.class, LoanTransferTabsActivity.EXTRA_LOAN_TRANSFER_INFO,
                loanTransferInfo);
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        final LoanTransferInfo loanTransferInfo = ((LoanTransferTabsActivity) getActivity()).loanTransferInfo;

        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                // On success, the image file extra from CameraActivity is forwarded as-is; a
                // cancel stays silent, and any other code is shown as that code's camera error
                // message.
                if (resultCode == Activity.RESULT_OK) {
                    ActivityNavigator.create()
                            .putExtra(LoanTransferTabsActivity.EXTRA_LOAN_TRANSFER_INFO, loanTransferInfo)
                            .putExtra("com.cylavel.mfm.CameraActivity#IMAGE_FILE",
                                    data.getSerializableExtra("com.cylavel.mfm.CameraActivity#IMAGE_FILE"))
                            .start(SubmitForManualProcessingActivity.class);
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    MfmApp.showMessage(Android.getText(AbstractCameraActivity.getErrorMessage(resultCode)));
                }

                break;
            case REQUEST_PHOTO_CAPTURE:
                // The flag is reset for every result, so a later tap can launch MiSnap again.
                cameraLaunched = false;

                // The picture is copied from the result into a new temporary file; if saving
                // fails, a toast is shown and navigation stops.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    File imageFile = Android.createTempFile();
                    if (!MiSnapUtils.saveCapturedPicture(data, imageFile)) {
                        Toast.makeText(getActivity(), R.string.captureFailedToContinue, Toast.LENGTH_LONG).show();
                        break;
                    }
                    ActivityNavigator.create()
                            .putExtra(LoanTransferTabsActivity.EXTRA_LOAN_TRANSFER_INFO, loanTransferInfo)
                            .putExtra("com.cylavel.mfm.CameraActivity#IMAGE_FILE", imageFile)
                            .start(AfterCaptureActivity.class);
                } else if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(getActivity(), R.string.miSnapCanceled, Toast.LENGTH_LONG).show();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getActivity(), R.string.miSnapCameraNotWorking, Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    protected void onLoadData() {
        final LoanTransferInfo loanTransferInfo = ((LoanTransferTabsActivity) getActivity()).loanTransferInfo;
        // Null info, or info with neither account nor amount, shows the plain label; both set
        // gives the pair pattern, and one set picks the matching single pattern. For example, an
        // amount with a null account uses the without-account pattern.
        if (loanTransferInfo == null) {
            transferBalanceLabel.setText(R.string.labelLoanTransferTransferBalance);
        } else if (loanTransferInfo.accountItem != null && loanTransferInfo.amount != null) {
            transferBalanceLabel.setText(MfmApp.formatResourcePair(
                    R.string.transferBalancePattern,
                    "amount", CurrencyFormatUtils.formatBigDecimalAsCurrency(loanTransferInfo.amount),
                    "account", TextUtils2.toStringOrEmpty((Object) AccountItemDropdown.adjuster.toText(loanTransferInfo.accountItem))
            ));
        } else if (loanTransferInfo.accountItem != null) {
            transferBalanceLabel.setText(MfmApp.formatResource(
                    R.string.transferBalanceWithoutAmountPattern,
                    "account", TextUtils2.toStringOrEmpty((Object) AccountItemDropdown.adjuster.toText(loanTransferInfo.accountItem))
            ));
        } else if (loanTransferInfo.amount != null) {
            transferBalanceLabel.setText(MfmApp.formatResource(
                    R.string.transferBalanceWithoutAccountPattern,
                    "amount",
                    CurrencyFormatUtils.formatBigDecimalAsCurrency(loanTransferInfo.amount)
            ));
        } else {
            transferBalanceLabel.setText(R.string.labelLoanTransferTransferBalance);
        }
    }

    @Override
    protected void onDataEvent(int eventType, Object data) {
        // Every data event relaunches capture, whatever its type or data.
        launchCapture();
    }

    private void launchCapture() {
        // Without the camera permission, capture stops here after showing the permission message
        // with the permission name.
        if (!ViewUtils.hasPermission("android.permission.CAMERA")) {
            showMessage(R.string.permissionLoanShortMessage, new String[]{"android.permission.CAMERA"});
            return;
        }

        if (ResourceConstants.MISNAP) {
            if (!cameraLaunched) {
                cameraLaunched = true;
                // The request code is REQUEST_PHOTO_CAPTURE, so the result takes the MiSnap branch
                // of handleActivityResult.
                startActivityForResult(MiSnapUtils.createMiSnapIntent(null), REQUEST_PHOTO_CAPTURE);
                AnalyticsFacade.trackScreen(UiRegions.cameraRegion.name);
            }
        } else {
            // The intent carries a header, a fresh temporary file for the image and the UI region;
            // the file comes back under the same extra key, which handleActivityResult forwards.
            final Intent intent = new Intent()
                    .setClass(AppContext.application, CameraActivity.class)
                    .putExtra("com.cylavel.mfm.CameraActivity#HEADER",
                            Android.getString(R.string.loanTransferSubmitForManualProcessingCameraLabel))
                    .putExtra("com.cylavel.mfm.CameraActivity#IMAGE_FILE", Android.createTempFile());
            ViewUtils.putExtra2(intent, "com.cylavel.mfm.CameraActivity#UI_REGION", UiRegions.cameraRegion);
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        }
    }
}
