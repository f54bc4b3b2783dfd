/*
 * Base for transfer result screens. The constructor picks TransferActivity3 or TransferActivity2
 * by the useApiV3 user setting. showAccountDetails reads the extras written by the confirm screen:
 * title, amount, date, scheduled date and memo. For any status other than SUCCESS it shows the
 * failure message, and for a layered-security failure it swaps edit-and-retry for a done button
 * and a call button. onRefreshViews switches the from icon for a progress bar while the accounts
 * loader has pending work and sets accessibility labels. Subclasses fill the from and to labels.
 */
package com.cylavel.mfm.accounts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.PhoneLinkifier;
import com.cylavel.mfm.TransactionStatus;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.WebLinkHelper;
import com.cylavel.mfm.ui.AccountStatusActivity;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Date;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public abstract class TransferStatusActivity extends AccountStatusActivity {
    static final String titleKey = LangUtils.uniqueKey();
    static final String accessibilityTitleKey = LangUtils.uniqueKey();
    /**
     * Source account id from fromAccountKey; subclasses use it to look up the from label.
     */
    String accountId2;

    @InjectView(R.id.failureMessageContainer)
    private View failureMessageContainer;

    @InjectView(R.id.failureMessageTextView)
    private TextView failureMessageView;
    @InjectView(R.id.iconFrom)
    private ImageView fromIcon;
    @InjectView(R.id.progressBarFrom)
    private ProgressBar fromProgressBar;
    @InjectView(R.id.amount)
    private TextView amountView;

    @InjectView(R.id.statusActivityDateView)
    private View dateContainer;

    @InjectView(R.id.statusActivityDate)
    private TextView dateView;

    @InjectView(R.id.statusActivityScheduledDateView)
    private View scheduledDateContainer;
    @InjectView(R.id.statusActivityScheduledDate)
    private TextView scheduledDateView;
    @InjectView(R.id.statusActivityMemo)
    private TextView memoView;
    @InjectView(R.id.statusActivityMemoView)
    private View memoContainer;
    @InjectView(R.id.submitButton)
    private Button submitButton;
    @InjectView(R.id.callNowLSButton)
    private Button callNowButton;
    @InjectView(R.id.from)
    TextView fromLabel;

    private CharSequence customTitle;

    @Inject
    AccountsService transferDelegate;

    public TransferStatusActivity() {
        super(UiRegions.transferStatusRegion,
                new MfmActivity.ActivityOptions().setDrawerArrow(true),
                MfmApp.getUserSettings().useApiV3 ? TransferActivity3.class : TransferActivity2.class,
                R.layout.transaction_status_activity
        );
    }

    @Override
    protected void showAccountDetails() {

        // A custom title comes with its accessibility text, into which the status title is
        // substituted; otherwise the default transaction title is used.
        final String title = getExtra(titleKey);
        final String accessibilityTitle = getExtra(accessibilityTitleKey);
        if (StringUtils.isNotBlank(title)) {
            applyTitle(title, MfmApp.substituteTextWithArg(accessibilityTitle, "status", getStatusTitle()));
        } else {
            applyTitle(Android.getString(R.string.titleTransaction), MfmApp.formatResource(R.string.titleAccessibilityTransaction, "status", getStatusTitle()));
        }
        accountId2 = getExtra(TransferExtras.fromAccountKey);

        // When set, this replaces the result of goBack.
        customTitle = getExtra(TransferExtras.customTitleKey);

        final String date = getExtra(TransferExtras.dateKey);
        final String memo = getExtra(TransferExtras.memoKey);
        final String amount = getExtra(TransferExtras.amountKey);
        final Date scheduledDate = getExtra(TransferExtras.scheduledDateKey);
        final Boolean isLS = getExtra(TransferExtras.layeredSecurityKey);
        amountView.setText(amount);
        ViewUtils.setTextOrHideView(dateView, date, dateContainer);

        final String scheduledDateString = scheduledDate == null ? null : DateFormats.longDateFormat.format(scheduledDate);
        ViewUtils.setTextOrHideView(scheduledDateView, scheduledDateString, scheduledDateContainer);

        ViewUtils.setTextOrHideView(memoView, memo, memoContainer);
        // The failure area shows for every status other than SUCCESS, PENDING included, with
        // screenName as its text.
        ViewUtils.setVisible(failureMessageContainer, transactionStatus != TransactionStatus.SUCCESS);
        if (transactionStatus != TransactionStatus.SUCCESS) {
            failureMessageView.setText(screenName);
            WebLinkHelper.linkify(failureMessageView);
            // Boolean.TRUE.equals treats a missing extra as false.
            if (Boolean.TRUE.equals(isLS)) {
                ViewUtils.setVisible(submitButton, true);
                ViewUtils.setVisible(callNowButton, PhoneLinkifier.DIAL_SUPPORTED);
                ViewUtils.setVisible(editAndRetryButton, false);
                // The dial intent and its listener are set up only when dialing is supported,
                // matching the call button's visibility.
                if (PhoneLinkifier.DIAL_SUPPORTED) {
                    final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.lsSupportPhone)));
                    ViewListeners.setOnClickListener(callNowButton, () -> startIntent(intent));
                }
                // The submit button here just finishes the activity.
                ViewListeners.setOnClickListener(submitButton, ViewUtils.finishActivityRunnable);
            }

        }
    }

    private void startIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    protected TransactionStatus getTransactionStatus() {
        return getExtra(StatusActivity.statusKey);
    }

    @Override
    protected CharSequence getStatusTitle() {
        int resId;
        // PENDING and SUCCESS have their own titles; FAILED and any other value get the failure
        // title. A null status throws in the switch.
        switch (transactionStatus) {
            case PENDING:
                resId = R.string.transferPendingTitle;
                break;
            case SUCCESS:
                resId = R.string.transferSuccessTitle;
                break;
            default:
                resId = R.string.transferFailureTitle;
        }

        return Android.getText(resId);
    }

    @Override
    protected CharSequence goBack() {
        // A custom title passed in the extras takes precedence over the inherited result.
        return customTitle != null ? customTitle : super.goBack();
    }

    @Override
    protected void onRefreshViews() {
        super.onRefreshViews();
        // The from icon and the progress bar are shown alternately, depending on whether the
        // accounts loader still has pending work.
        boolean isUpdating = isUpdating();
        ViewUtils.setVisible(fromProgressBar, isUpdating);
        ViewUtils.setVisible(fromIcon, !isUpdating);
        CurrencyFormatUtils.setLabelAccessibility(R.id.fromAccountLabel, fromLabel);
        CurrencyFormatUtils.setLabelAccessibility(R.id.toAccountLabel, accountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.amountLabel, amountView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.dateLabel, dateView);
        CurrencyFormatUtils.setLabelAccessibility(R.id.memoLabel, memoView);
    }

    @Override
    protected boolean isUpdating() {
        // The screen counts as updating while the accounts loader has pending work.
        return transferDelegate.accountsLoader.hasPending();
    }
}
