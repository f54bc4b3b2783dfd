/*
 * Detail screen for one past deposit, which it receives as the activity's default extra. It fills
 * in amount, account, scan date, status with a matching icon and an optional review note. The
 * check images come from the injected DepositImageWriter task. onRefreshViews polls that task to
 * show progress, load both images or offer a retry snackbar. Tapping either image opens a viewer
 * over both files, and an optional share button wraps the same two files in a share task.
 */
package com.cylavel.mfm.rdc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ImageLoader;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ofx.OfxDate;
import com.cylavel.mfm.rdc.json.RdcHistoryItem;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewImagesActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CheckImageUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.io.File;

import javax.inject.Inject;

import org.joda.time.DateTime;

import roboguice.inject.InjectView;

public class RdcHistoryViewActivity extends MfmActivity {
	private static final Log2 LOG = Log2.LogFactory.create();

	@Inject
	private FinancialInstitution institution;
	@Inject
	private MemberSettings userSettings;
	@Inject
	private DepositImageWriter imageWriter;
	@Inject
	private ImageLoader imageLoader;
	@InjectView(R.id.FormItemAmount)
	private TextView amountView;
	@InjectView(R.id.FormAccount)
	private TextView accountView;
	@InjectView(R.id.FormScannedDate)
	private TextView scannedDateView;
	@InjectView(R.id.reviewNoteWrapper)
	private View reviewNoteWrapper;
	@InjectView(R.id.FormReviewNote)
	private TextView reviewNoteView;
	@InjectView(R.id.FormStatus)
	private TextView statusView;
	@InjectView(R.id.rdcViewStatusIcon)
	private ImageView statusIconView;
	@InjectView(R.id.rdcImagesLoadProgress)
	private View imagesProgressView;
	@InjectView(R.id.shareCheckImagesButton)
	private Button shareButton;
	@InjectView(R.id.checkFront)
	private ImageView frontImageView;
	@InjectView(R.id.checkBack)
	private ImageView backImageView;
	@RecordManaged
	private CheckImageUtils.CheckImageShareTask imagesTask;
	@RecordManaged
	private boolean canShare;

	public RdcHistoryViewActivity() {
		super(UiRegions.rdcHistoryViewRegion);
	}

	private RdcHistoryItem deposit;

	@Override
	protected void onPreCreate(Bundle savedInstanceState) {
		setContentLayout(R.layout.rdc_view_activity, 0, R.layout.rdc_view_activity_appbar_collapsing);
		setTitle(R.string.titleMobileDepositInfo);

		// A missing extra ends the activity at once. The return skips the rest of setup, which
		// dereferences deposit.
		deposit = (RdcHistoryItem) getDefaultExtra();
		if (deposit == null) {
			finish();
			return;
		}

		// The accepted amount is turned into a string, cut to cents, then digit-grouped for
		// display.
		amountView.setText(CurrencyFormatUtils.groupCurrencyDigits(CurrencyFormatUtils.truncateToCents(String.valueOf(deposit.acceptedAmount))));
		accountView.setText(deposit.accountDisplayName);
		scannedDateView.setText(formatScannedDate(institution, deposit.scanDate));
		// The status text is the raw enum constant name.
		statusView.setText(deposit.status.name());

		// canShare decides both the button's visibility and whether a click listener is attached
		// at all.
		canShare = CheckImageUtils.isPrintEnabled(userSettings);
		ViewUtils.setVisible(shareButton, canShare);
		if (canShare) ViewListeners.setOnClickListener(shareButton, new Runnable() {
			@Override
			public void run() {
				// The share task is created on the first tap from whatever files the writer holds
				// at that moment. Later taps reuse it and keep those same file references.
				if (imagesTask == null) {
					imagesTask = new CheckImageUtils.CheckImageShareTask(imageWriter.frontFile, imageWriter.backFile);
				}
				imagesTask.execute();
			}
		});

		// Each known status gets its own icon and circle background. Any other value hides the
		// icon instead.
		switch (deposit.status) {
			case SUCCESS:
				statusIconView.setImageResource(R.drawable.mask_ok);
				statusIconView.setBackgroundResource(R.drawable.status_circle_success_small);
				break;
			case PENDING:
				statusIconView.setImageResource(R.drawable.mask_status_pending);
				statusIconView.setBackgroundResource(R.drawable.status_circle_pending_small);
				break;
			case FAILED:
				statusIconView.setImageResource(R.drawable.mask_cancel);
				statusIconView.setBackgroundResource(R.drawable.status_circle_failed_small);
				break;
			default:
				ViewUtils.setVisible(statusIconView, false);
				break;
		}

		// The note text is always set, but its wrapper is shown only when the institution enables
		// review notes.
		ViewUtils.setVisible(reviewNoteWrapper, institution.settings.rdcReviewNoteEnabled);
		reviewNoteView.setText(deposit.reviewNote);

		// Images are requested only on a fresh creation with no fetch already pending, so
		// recreating the activity does not enqueue a second fetch.
		if (savedInstanceState == null && !imageWriter.hasPending()) {
			imageWriter.enqueue2(deposit.itemId);
		}

		ViewListeners.setOnClickListener(frontImageView, new Runnable() {
			@Override
			public void run() {
				// Index 0 opens the viewer on the front image. The back-image listener passes 1
				// for the same two-file array.
				ViewImagesActivity.startWithImages(0, new File[]{imageWriter.frontFile, imageWriter.backFile});
			}
		});
		ViewListeners.setOnClickListener(backImageView, new Runnable() {
			@Override
			public void run() {
				ViewImagesActivity.startWithImages(1, new File[]{imageWriter.frontFile, imageWriter.backFile});
			}
		});
	}

	@Override
	protected void onRefreshViews() {
		CheckImageUtils.updateShareButton(shareButton, canShare, imageWriter.frontFile, imageWriter.backFile);
		// This progress dialog tracks only the share task. The image fetch has its own inline
		// progress view below.
		showProgressDialog(imagesTask != null && imagesTask.hasPending(), null);
		// "Finished" means started with nothing pending. Until then the inline progress view stays
		// visible.
		if (imageWriter.isStarted() && !imageWriter.hasPending()) {
			if (imageWriter.getError() == null) {
				imageLoader.load(frontImageView, imageWriter.frontFile);
				imageLoader.load(backImageView, imageWriter.backFile);
			} else {
				// On a fetch error, an indefinite snackbar offers a retry that re-enqueues the
				// same item id.
				Snackbar.make(amountView, R.string.msgNoImageAvailable, Snackbar.LENGTH_INDEFINITE)
						.setAction(R.string.menuRetry, new RetryClickListener(this, deposit.itemId)).show();
			}
			ViewUtils.setVisible(imagesProgressView, false);
		} else {
			ViewUtils.setVisible(imagesProgressView, true);
		}
	}

	/**
	 * Static nested class that holds the activity and item id. A click is ignored unless that
	 * activity is still the current one, so a snackbar that outlives its screen does not enqueue
	 * on a stale activity.
	 */
	private static class RetryClickListener implements View.OnClickListener {
		final Activity activity;
		final String itemId;

		RetryClickListener(Activity activity, String itemId) {
			this.activity = activity;
			this.itemId = itemId;
		}

		@Override
		public void onClick(View v) {
			if (Android.getActivity() == activity) {
				((RdcHistoryViewActivity) activity).imageWriter.enqueue2(itemId);
			}
		}
	}

	/**
	 * Formats the scanned date with the institution's date pattern.
	 * If the pattern is invalid or formatting fails, falls back to the date's short format.
	 */
	static String formatScannedDate(FinancialInstitution institution, OfxDate scanDate) {
		String pattern = institution.settings.appSettings.rdcHistory.dateFormat;
		// A blank pattern is logged at debug level and replaced before forPattern is tried.
		if (StringUtils.isBlank(pattern)) {
			LOG.debug("Bad scanned date format received from IWS: {}, using default: {}", pattern, "");
			pattern = "";
		}
		org.joda.time.format.DateTimeFormatter formatter;
		try {
			formatter = org.joda.time.format.DateTimeFormat.forPattern(pattern);
		} catch (IllegalArgumentException e) {
			LOG.error(e, "Bad scanned date format received from IWS: {}", pattern);
			return scanDate.formatShort();
		}
		try {
			// The scan time goes into a Joda DateTime, which uses the default time zone. A print
			// error falls back to the short format, just as a bad pattern does.
			return formatter.print(new DateTime(scanDate.getTime()));
		} catch (IllegalStateException | IllegalArgumentException e) {
			LOG.error(e, "Could not parse and format scanned date: {}, skipping format", scanDate);
			return scanDate.formatShort();
		}
	}
}
