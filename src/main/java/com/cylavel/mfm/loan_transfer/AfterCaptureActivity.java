/*
 * Screen shown after a photo is captured for a loan transfer. It displays the image, lets the user
 * retake it, and submits it for recognition. Tapping the image starts the capture intent, and a
 * successful result replaces imageFile and shows the new picture. Continue runs LoadImageTask with
 * an incremented attempt count; the task sends the file to the service and opens the manual-entry
 * screen with the recognised info, keeping the account chosen earlier. If the service fails, a
 * message is shown, and its action opens manual entry only on the third attempt.
 */
package com.cylavel.mfm.loan_transfer;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ImageLoader;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.common.R;
import com.cylavel.mfm.loan_transfer.json.AccountItem;
import com.cylavel.mfm.loan_transfer.json.LoanTransferInfo;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.MiSnapUtils;

import java.io.File;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class AfterCaptureActivity extends MfmActivity {
	private static final int REQUEST_CAMERA = 1;
	private static final int MAX_ATTEMPTS = 3;

	@InjectView(R.id.image) private ImageView imageView;
	@InjectView(com.cylavel.ofxclmobile.R.id.imageTitle) private TextView imageTitle;
	@InjectView(com.cylavel.ofxclmobile.R.id.continueButton) private View continueButton;
	@Inject
	private ImageLoader imageLoader;

	/**
	 * Counts submissions. It is incremented before each LoadImageTask is built, so the first
	 * attempt the task sees is 1.
	 */
	@RecordManaged
	private int attemptCount;
	@RecordManaged
	private boolean cameraPending;
	@RecordManaged
	private File imageFile;

	private LoanTransferInfo transferInfo;

	public AfterCaptureActivity() {
		super(UiRegions.afterCaptureRegion);
	}

	@Override
	protected void updateStateOwner() {
		setContentView(com.cylavel.ofxclmobile.R.layout.lt_after_capture_activity);
		setTitle(com.cylavel.ofxclmobile.R.string.loanTransferTransferBalanceTitle);

		if (isFirstCreate()) {
			// The extra is read only on first creation; after that, imageFile keeps whatever a
			// retake stored.
			imageFile = (File) getExtra("com.cylavel.mfm.CameraActivity#IMAGE_FILE");
		}

		transferInfo = (LoanTransferInfo) getExtra(LoanTransferTabsActivity.EXTRA_LOAN_TRANSFER_INFO);
		final AfterCaptureActivity _theActivity = this;

		ViewListeners.setOnClickListener(imageView, new Runnable() {
			@Override
			public void run() {
				_theActivity.updateAccountMenuItem();
			}
		});
		ViewListeners.setOnClickListener(continueButton, new Runnable() {
			@Override
			public void run() {
				_theActivity.goBack();
			}
		});
		imageLoader.load(imageView, imageFile);
		ViewCompat
				.setImportantForAccessibility(imageTitle, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
	}

	private void updateAccountMenuItem() {
		// Ignores taps while a capture started here is still waiting for its result.
		// onActivityResultHook resets the flag.
		if (!cameraPending) {
			cameraPending = true;
			startActivityForResult(MiSnapUtils.createMiSnapIntent(null), REQUEST_CAMERA);
		}
	}

	private void goBack() {
		new LoadImageTask(++attemptCount, transferInfo, imageFile).start();
	}

	@Override
	protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
		// The flag is cleared before the result code is checked, so cancel, failure and success
		// all allow a new capture.
		cameraPending = false;
		if (resultCode == RESULT_CANCELED) {
			Toast.makeText(this, com.cylavel.ofxclmobile.R.string.miSnapCameraNotWorking, Toast.LENGTH_LONG)
					.show();
		} else if (resultCode == RESULT_OK) {
			if (data == null) {
				Toast.makeText(this, com.cylavel.ofxclmobile.R.string.miSnapCanceled, Toast.LENGTH_LONG)
						.show();
			} else {
				// The old picture is cleared first, so a failed save leaves the view empty instead
				// of showing the previous file.
				imageView.setImageBitmap(null);
				imageFile = Android.createTempFile();
				if (!MiSnapUtils.saveCapturedPicture(data, imageFile)) {
					Toast.makeText(this, com.cylavel.ofxclmobile.R.string.captureFailedToContinue, Toast.LENGTH_LONG)
							.show();
				} else {
					imageLoader.load(imageView, imageFile);
				}
			}
		}
	}

	private static class LoadImageTask extends ServiceProgressController {
		@Inject
		private LoanTransferService loanService;
		private final int attempt;
		private LoanTransferInfo info;
		private final File file;
		private String errorMessage;

		private LoadImageTask(int attempt, LoanTransferInfo info, File file) {
			this.attempt = attempt;
			this.info = info;
			this.file = file;
		}

		@Override
		protected void execute() {
			// The account is read before the call because recognizeCoupon returns a new info that
			// replaces this field; the account is then copied onto it.
			AccountItem accountItem = info == null ? null
					: info.accountItem;
			try {
				info = loanService.recognizeCoupon(file);
				info.accountItem = accountItem;
			} catch (ServiceException e) {
				errorMessage = e.getMessage();
			}
		}

		@Override
		protected void onSuccess() {
			if (errorMessage == null) {
				ActivityNavigator.create()
						.putExtra(LoanTransferTabsActivity.EXTRA_LOAN_TRANSFER_INFO, info)
						.start(EnterManuallyActivity.class);
			} else {
				final LoadImageTask _theTask = this;
				MfmApp.showMessageWithAction(errorMessage, new Runnable() {
					@Override
					public void run() {
						_theTask.getDuration();
					}
				});
			}
		}

		private void getDuration() {
			// With MAX_ATTEMPTS at 3, the user stays on this screen to retry after the first two
			// failures. Only the third failure opens manual entry, carrying the info that was
			// passed in, since recognition did not replace it.
			if (attempt == MAX_ATTEMPTS) {
				ActivityNavigator.create()
						.putExtra(LoanTransferTabsActivity.EXTRA_LOAN_TRANSFER_INFO, info)
						.start(EnterManuallyActivity.class);
			}
		}
	}
}
