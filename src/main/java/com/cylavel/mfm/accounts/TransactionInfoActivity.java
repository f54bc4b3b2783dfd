/*
 * Shows one transaction, passed in as an extra together with its account. onPreCreate fills the
 * amount, running balance, date, description, note, status icon and source line, and may start two
 * background tasks. The first downloads the check's front and back images into temp files and
 * hands them to the activity. The second fetches transfer details while the content is hidden
 * behind a progress view. onRefreshViews rebuilds the image, share and details state from those
 * task and file fields. Each task is created only while its field is null, so once one is held
 * onPreCreate does not start it again.
 */
package com.cylavel.mfm.accounts;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ImageLoader;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.Transaction;
import com.cylavel.mfm.accounts.json.TransactionDetails;
import com.cylavel.mfm.claims_center.draft_wizard.SelectClaimReasonActivity;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewImagesActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.CheckImageUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;

import roboguice.inject.InjectView;

public class TransactionInfoActivity extends MfmActivity {
	/**
	 * Fetches the extra details for one transaction in the background. details stays null until
	 * doRun succeeds, so onRefreshViews checks both isCompleted and non-null before reading it.
	 */
	private static class TransactionDetailsTask extends VoidTask {
		@Inject
		private UserAccountsService detailsService;
		private final String transactionId;
		TransactionDetails details;

		private TransactionDetailsTask(String transactionId) {
			this.transactionId = transactionId;
		}

		@Override
		protected void doRun() {
			// Only the transactionDetails part of the service response is kept.
			details = detailsService.fetchTransactionDetails(transactionId).transactionDetails;
		}
	}

	/**
	 * Extra keys: onPreCreate casts the value under TRANSACTION_KEY to Transaction and
	 * dereferences it at once, so callers must supply it; ACCOUNT_KEY carries the Account shown as
	 * the source.
	 */
	static final String TRANSACTION_KEY = "transaction";
	static final String ACCOUNT_KEY = "account";

	@InjectView(R.id.initialLoadingProgressBarViewGroup)
	private View loadingProgressView;
	@InjectView(R.id.statusIcon)
	private ImageView statusIcon;
	@InjectView(R.id.destinationWrapper)
	private View destinationWrapper;
	@InjectView(R.id.TransationDestination)
	private TextView destinationView;
	@InjectView(R.id.contentView)
	private View contentView;

	/**
	 * Set only by CheckImagesTask on success; null means that side has no image or has not
	 * downloaded yet, and onRefreshViews hides the matching view.
	 */
	@RecordManaged
	private File frontImageFile;
	@RecordManaged
	private File backImageFile;
	@RecordManaged
	private CheckImagesTask checkImagesTask;
	@RecordManaged
	private CheckImageUtils.CheckImageShareTask checkImageShare;
	/**
	 * Comes from the print setting in onPreCreate; onRefreshViews also requires no pending
	 * download before enabling the share button.
	 */
	@RecordManaged
	private boolean shareAvailable;
	@Inject
	private Settings2 features;
	@InjectView(R.id.dispute_transaction)
	private Button disputeButton;

	@RecordManaged
	private TransactionDetailsTask detailsTask;
	/**
	 * True only when the claims center is enabled and the transaction has a non-blank
	 * disputableId; onRefreshViews reuses it to restore the dispute button after details load.
	 */
	@RecordManaged
	private boolean disputable;

	public TransactionInfoActivity() {
		super(UiRegions.transactionInfoRegion);
	}

	@InjectView(R.id.shareCheckImagesButton)
	private Button shareCheckImagesButton;

	@Inject
	private MemberSettings session;

	@Inject
	private ImageLoader fileImageLoader;

	@InjectView(R.id.transactionInfoAmount)
	private TextView amountView;

	@InjectView(R.id.runningBalanceView)
	private View runningBalanceView;

	@InjectView(R.id.runningBalance)
	private TextView runningBalanceText;

	@InjectView(R.id.accountLabel)
	private TextView accountLabel;

	@InjectView(R.id.TransationInfoFrom)
	private TextView fromView;

	@InjectView(R.id.TransationInfoDate)
	private TextView dateView;

	@InjectView(R.id.TransationInfoDescription)
	private TextView descriptionView;

	@InjectView(R.id.noteView)
	private View noteView;

	@InjectView(R.id.note)
	private TextView noteText;

	@InjectView(R.id.TransactionInfoCheckDivider)
	private View checkDivider;

	@InjectView(R.id.checkFront)
	private ImageView checkFrontView;
	@InjectView(R.id.checkBack)
	private ImageView checkBackView;

	@InjectView(R.id.imageLoadingProgress)
	private View imageLoadingProgress;

	/**
	 * Downloads the front and back check images concurrently into temp files, then publishes them
	 * to the activity.
	 */
	private static class CheckImagesTask extends VoidTask {
		final Transaction transaction;
		@Inject
		ExecutorService executor;
		@Inject
		AccountsService imageDownloader;

		File frontFile;
		File backFile;

		CheckImagesTask(Transaction transaction) {
			this.transaction = transaction;
		}

		@Override
		protected void doRun() throws InterruptedException, ExecutionException {
			// Futures are collected so doRun can wait for every submitted download before
			// finishing.
			Collection<Future<?>> futures = new ArrayList<>();

			// Each side is fetched only when its image id is non-null; with only a front id, one
			// download runs, backFile stays null and the back view stays hidden.
			if (TransactionUtils.getFrontImageId(transaction) != null) {
				// The temp file is assigned before submitting, so the runnable and the success
				// callback both see the same file.
				frontFile = Android.createTempFile();
				futures.add(executor.submit(new Runnable() {
					@Override
					public void run() {
						imageDownloader.downloadCheckImage(TransactionUtils.getFrontImageId(transaction), frontFile);
					}
				}));
			}

			if (TransactionUtils.getBackImageId(transaction) != null) {
				backFile = Android.createTempFile();
				futures.add(executor.submit(new Runnable() {
					@Override
					public void run() {
						imageDownloader.downloadCheckImage(TransactionUtils.getBackImageId(transaction), backFile);
					}
				}));
			}

			// get blocks until each download ends and rethrows a download failure as
			// ExecutionException, so doRun fails if either side fails.
			for (Future<?> future : futures) {
				future.get();
			}
		}

		/**
		 * Hands both files to the current activity, cast to TransactionInfoActivity, then requests
		 * a refresh so the images can be shown.
		 */
		@Override
		protected void onSuccessUiCallback() {
			((TransactionInfoActivity) Android.getActivity()).frontImageFile = frontFile;
			((TransactionInfoActivity) Android.getActivity()).backImageFile = backFile;
			ActivityState.refresh();
		}

		/**
		 * Deletes the temp files; deleteQuietly ignores null, so a side that was never created is
		 * skipped.
		 */
		@Override
		protected void onFailureCallback() {
			FileUtils.deleteQuietly(frontFile);
			FileUtils.deleteQuietly(backFile);
		}
	}

	@Override
	protected void onPreCreate(Bundle savedInstanceState) {
		setContentLayout(R.layout.transaction_info_activity, 0, R.layout.transaction_info_activity_appbar_collapsing);
		setTitle(R.string.titleTransferInfo);

		final Transaction transaction = (Transaction) getExtra(TRANSACTION_KEY);
		Account account = (Account) getExtra(ACCOUNT_KEY);

		amountView.setText(transaction.amountFormatted);

		// Only a disputable transaction gets a click handler; it opens claim reason selection with
		// disputableId as the draft id.
		disputable = features.claimsCenterEnabled && StringUtils.isNotBlank(transaction.disputableId);
		if (disputable) {
			ViewListeners.setOnClickListener(disputeButton, new Runnable() {
				@Override
				public void run() {
					ActivityNavigator.create().putExtra(
						SelectClaimReasonActivity.EXTRA_DRAFT_ID, transaction.disputableId)
						.start(SelectClaimReasonActivity.class);
				}
			});
		}

		CurrencyFormatUtils.setDescriptionFromText(amountView);
		ViewUtils.setTextOrHideView(runningBalanceText, transaction.runningBalanceFormatted, runningBalanceView);
		CurrencyFormatUtils.setDescriptionFromText(runningBalanceText);
		dateView.setText(transaction.date.toString(DateFormats.longJodaFormat));
		ViewUtils.setTextOrHide(descriptionView, transaction.description);
		ViewUtils.setTextOrHideView(noteText, transaction.note, noteView);

		// Check images are handled only when the feature is on and the transaction reports images.
		if (features.checkImagesEnabled && TransactionUtils.hasCheckImages(transaction)) {
			if (checkImagesTask == null) {
				checkImagesTask = new CheckImagesTask(transaction);
				checkImagesTask.executeLatest();
			}

			shareAvailable = CheckImageUtils.isPrintEnabled(session);
			ViewUtils.setVisible(shareCheckImagesButton, shareAvailable);
			if (shareAvailable) {
				ViewListeners.setOnClickListener(shareCheckImagesButton, new Runnable() {
					@Override
					public void run() {
						// The share task is built on the first click from the files held at that
						// moment, and later clicks reuse that same task.
						if (checkImageShare == null) {
							checkImageShare = new CheckImageUtils.CheckImageShareTask(frontImageFile, backImageFile);
						}
						checkImageShare.executeAndGet();
					}
				});
			}

			// Both views open the same two-file array; the first argument picks the starting
			// image, 0 for the front and 1 for the back.
			ViewListeners.setOnClickListener(checkFrontView, new Runnable() {
				@Override
				public void run() {
					ViewImagesActivity.startWithImages(0, new File[] {frontImageFile, backImageFile});
				}
			});
			ViewListeners.setOnClickListener(checkBackView, new Runnable() {
				@Override
				public void run() {
					ViewImagesActivity.startWithImages(1, new File[] {frontImageFile, backImageFile});
				}
			});
		}

		// PENDING gets the pending icon, CANCELED and REJECTED share the failed icon, and every
		// other status gets the OK icon.
		switch (transaction.status) {
		case PENDING:
			statusIcon.setImageResource(R.drawable.mask_status_pending);
			break;
		case CANCELED:
		case REJECTED:
			statusIcon.setImageResource(R.drawable.mask_status_failed);
			break;
		default:
			statusIcon.setImageResource(R.drawable.mask_ok);
			break;
		}

		// While details load, the content and dispute button are hidden behind the progress view
		// until onRefreshViews sees the completed task.
		if (transaction.areDetailsAvailable) {
			ViewUtils.setVisible(disputeButton, false);
			ViewUtils.setVisible(contentView, false);
			ViewUtils.setVisible(loadingProgressView, true);
			if (detailsTask == null) {
				detailsTask = new TransactionDetailsTask(transaction.id);
				detailsTask.executeLatest();
			}
		}

		// The source line is the account's selection name, rendered as HTML, when useSelectionName
		// is set; otherwise it is the formatted account description.
		fromView.setText(features.useSelectionName ? ViewUtils.fromHtml(account.selectionName) : AccountFormatUtils.getDescription(account));
		CurrencyFormatUtils.setDescriptionFromText(fromView);
		ViewUtils.setVisible(disputeButton, disputable);
	}


	/**
	 * Derives every view from the current task and file fields, so it can run any number of times.
	 */
	@Override
	protected void onRefreshViews() {
		ViewUtils.setVisible(checkFrontView, frontImageFile != null);
		ViewUtils.setVisible(checkBackView, backImageFile != null);
		// checkPending stays true while the image task runs; the divider shows while pending or
		// once either file exists, e.g. only the back downloaded shows the divider and back view
		// and hides the front.
		boolean checkPending = checkImagesTask != null && checkImagesTask.hasPending();
		ViewUtils.setVisible(checkDivider, checkPending || frontImageFile != null || backImageFile != null);
		ViewUtils.setVisible(imageLoadingProgress, checkPending);
		fileImageLoader.load(checkFrontView, frontImageFile);
		fileImageLoader.load(checkBackView, backImageFile);
		// Sharing is offered only when allowed and no image download is still pending.
		CheckImageUtils.updateShareButton(shareCheckImagesButton, shareAvailable && !checkPending, frontImageFile, backImageFile);
		showProgressDialog(checkImageShare != null && checkImageShare.hasPending(), null);

		if (checkImagesTask != null) {
			showErrorResource(checkImagesTask, R.string.msgNoImageAvailable);
		}

		// Details apply only once the task has completed with a non-null result.
		if (detailsTask != null && detailsTask.isCompleted() && detailsTask.details != null) {
			TransactionDetails details = detailsTask.details;
			// Source and destination replace the From line only when both are non-blank; the label
			// switches to the source label, and the description is replaced only by a non-blank
			// one.
			if (!StringUtils.isBlank(details.source) && !StringUtils.isBlank(details.destination)) {
				accountLabel.setText(R.string.sourceLabel);
				fromView.setText(details.source);
				CurrencyFormatUtils.setDescriptionFromText(fromView);
				destinationView.setText(details.destination);
				CurrencyFormatUtils.setDescriptionFromText(destinationView);
				if (!StringUtils.isBlank(details.description)) {
					ViewUtils.setTextOrHide(descriptionView, details.description);
					CurrencyFormatUtils.setDescriptionFromText(descriptionView);
				}
			}
			// Whether or not source and destination were applied, loading ends, content and the
			// dispute state return, and the destination row shows only for a non-blank
			// destination.
			ViewUtils.setVisible(loadingProgressView, false);
			ViewUtils.setVisible(disputeButton, disputable);
			ViewUtils.setVisible(contentView, true);
			ViewUtils.setVisible(destinationWrapper, !StringUtils.isBlank(details.destination));
		}
	}
}
